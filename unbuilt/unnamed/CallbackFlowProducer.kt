/*
 * A buffered flow whose producer runs the held block against a producer scope and then requires
 * that the block left the scope's channel closed for sending. produce keeps the scope in its
 * continuation, so the same check runs whether the block returns at once or after suspending. If
 * the channel is still open, it throws an IllegalStateException telling the caller to end with
 * awaitClose. copy rebuilds the producer around the same block with new context, capacity and
 * overflow settings.
 */
package unnamed

class CallbackFlowProducer(
    block: SuspendBlockHolder,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
) : BufferedFlowHolder(context, capacity, onBufferOverflow) {
    @JvmField val block: SuspendBlockHolder = block
    /**
     * Holds the same reference as block; copy passes this one to the new producer.
     */
    @JvmField val blockCopy: SuspendBlockHolder = block

    override fun produce(scope: ProducerScope, continuation: Continuation?): Any? {
        // A set sign bit marks a continuation that is being resumed.
        val inv: ProducerState
        if (continuation is ProducerState && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            inv = continuation
        } else {
            inv = ProducerState(this, continuation as ContinuationImpl?)
        }
        val result = inv.result
        val unit = KotlinUnit.INSTANCE
        var current = scope

        when (inv.label) {
            0 -> {
                Results.throwOnFailure(result)
                // Saved so that a resume at label 1 can still reach the channel for the closing
                // check.
                inv.scope = current
                inv.label = 1
                val ret = this.block.invoke(current, inv)
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (ret === suspended) {
                    return suspended
                }
            }
            1 -> {
                current = inv.scope
                Results.throwOnFailure(result)
            }
            else -> {
                Errors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        // A closed channel means the block finished its work properly, so the producer ends
        // normally.
        if (current.channel.isClosedForSend()) {
            return unit
        }
        Errors.throwIllegalState("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
        return null
    }

    override fun copy(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): BufferedFlowHolder =
        CallbackFlowProducer(this.blockCopy, context, capacity, onBufferOverflow)

    override fun toString(): String = "block[" + this.block + "] -> " + super.toString()
}
