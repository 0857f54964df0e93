/*
 * FetchStateContinuation runs one fetch step for a SnapshotFlow controller as a single-suspension
 * coroutine. On first entry it sets the controller's bounds from input, sets its flag to the
 * channel target and loading to true, then builds a StateUpdater from the controller context and a
 * reached flag. Both go to StateMachineHolder.fetch together with a frame callback. started marks
 * a resume, and state and bounds keep those two objects across the suspension. Every finish
 * cancels the controller and returns a Result built from the updater and the chosen Mode.
 */
package unnamed

import java.util.concurrent.CancellationException

class FetchStateContinuation(
    @JvmField val controller: SnapshotFlow,
    @JvmField val input: Any?,
    @JvmField val request: Channel,
    @JvmField val timeoutMillis: Long,
    @JvmField val callback: Function1Like,
    continuation: Continuation?
) : AbstractDbCommand(1, continuation), Function1Like {

    /**
     * Saved before fetch can suspend, so the resume path builds the Result from the same objects
     * the callback mutated.
     */
    @JvmField var state: StateUpdater? = null
    @JvmField var bounds: FlagHolder? = null
    @JvmField var started: Boolean = false

    override fun create(value: Any?): Any? {
        val continuation = value as Continuation?
        return FetchStateContinuation(controller, input, request, timeoutMillis, callback, continuation)
            .invokeSuspend(UnitValue.INSTANCE)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val channel = request
        val firstResume = started
        try {
            val reached: FlagHolder?
            val current: StateUpdater?
            if (firstResume) {
                if (!firstResume) {
                    ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                reached = bounds
                current = state
                DbUtils.throwOnFailure(result)
            } else {
                DbUtils.throwOnFailure(result)
                controller.context.bounds = controller.converter.toVector.create(input) as ValueVector
                controller.flag.value = channel.target
                controller.loading.value = true

                val source = controller.context
                val value = source.state.value
                val capacity = ResultChecker.wrap(source.bounds)
                val payload = source.max
                val running = source.running
                val initialState = StateUpdater(
                    source.converter,
                    value,
                    capacity,
                    payload,
                    Long.MIN_VALUE,
                    running,
                )
                // Shared with the frame callback; after fetch finishes, true gives BoundReached
                // and false gives Finished.
                val reachedFlag = FlagHolder()
                val frameCallback = AnimationFrameCallback(controller, initialState, callback, reachedFlag, 0.toByte())

                this.state = initialState
                this.bounds = reachedFlag
                this.started = true

                val propagation = StateMachineHolder.fetch(
                    initialState,
                    channel,
                    timeoutMillis,
                    frameCallback,
                    this,
                )
                if (propagation === CoroutineState.COROUTINE_SUSPENDED) {
                    return propagation
                }
                reached = reachedFlag
                current = initialState
            }
            val mode = if (reached!!.value) Mode.BoundReached else Mode.Finished
            // Cancel runs on both normal completion and CancellationException; any other exception
            // leaves without it.
            controller.cancel()
            return Result(current, mode)
        } catch (throwable: CancellationException) {
            controller.cancel()
            throw throwable
        }
    }
}
