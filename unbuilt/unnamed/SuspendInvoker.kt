/*
 * Runs a one-argument suspend block in one of two modes, chosen by which public constructor is
 * used: mode 0 calls the block directly, and mode 1 first requires a TransactionElement in the
 * receiver scope's coroutine context. create copies the mode and stores invoke's first argument as
 * receiver. On resume both modes rethrow a failure or return the result unchanged.
 */
package unnamed

class SuspendInvoker private constructor(
    @JvmField val stateIndex: Byte,
    @JvmField val block: Function1Like,
    completion: Continuation?,
) : SuspendLambda(2, completion), Function2Like {
    @JvmField var started = false
    @JvmField var receiver: Any? = null

    /**
     * The argument order (completion, block) selects mode 0.
     */
    constructor(completion: Continuation?, block: Function1Like) : this(0, block, completion)

    /**
     * The argument order (block, completion) selects mode 1.
     */
    constructor(block: Function1Like, completion: Continuation?) : this(1, block, completion)

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (stateIndex.toInt()) {
            0 -> {
                val scope = p1 as ReceiverScope?
                val inv = create(p2 as Continuation?, scope) as SuspendInvoker
                inv.invokeSuspend(KotlinUnit.INSTANCE)
            }
            else -> {
                val scope = p1 as CoroutineScope?
                val inv = create(p2 as Continuation?, scope) as SuspendInvoker
                inv.invokeSuspend(KotlinUnit.INSTANCE)
            }
        }

    override fun create(completion: Continuation?, value: Any?): Continuation {
        return when (stateIndex.toInt()) {
            0 -> {
                val inv = SuspendInvoker(completion, block)
                // receiver is set before invokeSuspend runs; only mode 1 reads it.
                inv.receiver = value
                inv
            }
            else -> {
                val inv = SuspendInvoker(block, completion)
                inv.receiver = value
                inv
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? =
        when (stateIndex.toInt()) {
            0 -> {
                if (started) {
                    Results.throwOnFailure(result)
                    result
                } else {
                    Results.throwOnFailure(result)
                    started = true
                    // The block's return value, COROUTINE_SUSPENDED included, is passed straight
                    // back to the caller.
                    block.invoke(this)
                }
            }
            else -> {
                if (started) {
                    Results.throwOnFailure(result)
                    result
                } else {
                    Results.throwOnFailure(result)
                    // The receiver must be a CoroutineScope. When the element is missing, an
                    // IllegalStateException is thrown before the block runs, and started stays
                    // false.
                    if ((receiver as CoroutineScope).coroutineContext.get(TransactionElement.Key) != null) {
                        started = true
                        block.invoke(this)
                    } else {
                        Errors.throwIllegalState("Expected a TransactionElement in the CoroutineContext but none was found.")
                        null
                    }
                }
            }
        }
}
