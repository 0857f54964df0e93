/*
 * Collects an event stream and forwards each element through a ForwardLambda built from the
 * handler and the collector. invoke builds a new instance with its third argument as completion
 * and its first as input, ignores the second, and starts the instance with Unit. The block
 * completes when collect completes.
 */
package unnamed

class ChannelReceiveSuspendLambda(
    @JvmField val channel: EventStream,
    @JvmField val handler: EventTarget?,
    completion: Completion?,
) : CoroutineLambda(3, completion), ThreeArgFunction {
    @JvmField var label = false
    @JvmField var input: EventCollector? = null

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        val collector = first as EventCollector?
        val completion = third as Completion?
        val lambda = ChannelReceiveSuspendLambda(channel, handler, completion)
        lambda.input = collector
        return lambda.invokeSuspend(UnitValue.INSTANCE)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val started = label
        if (started) {
            if (!started) {
                Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(result)
        } else {
            ResultChecks.throwOnFailure(result)
            val collector = input
            val forward = ForwardLambda(handler, collector, 5)
            label = true
            // label is already true here, so a resume after suspension only checks the result.
            val outcome = channel.collect(forward, this)
            val suspended = SuspendState.COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
        }
        return UnitValue.INSTANCE
    }
}
