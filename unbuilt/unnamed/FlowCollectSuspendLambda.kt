/*
 * Runs a producer block with a StateProducerScope built from the state holder and the context of
 * the scope passed to invoke. invoke builds a fresh instance through create, keeping the same
 * block, holder and kind and storing the scope, then starts it with Unit. Both kinds have the same
 * body, so kind only decides which branch of each when runs. The first step calls the block and
 * suspends if the block does, and a resumed step only checks the result.
 */
package unnamed

class FlowCollectSuspendLambda(
    @JvmField val dispatchReceivers: TwoArgFunction,
    @JvmField val receiver: MutableStateHolder?,
    completion: Completion?,
    @JvmField val kind: Byte,
) : CoroutineLambda(2, completion), TwoArgFunction {
    @JvmField var label = false
    /**
     * The scope passed to invoke. The first step reads it once, only for its context.
     */
    @JvmField var scope: Any? = null

    override fun invoke(first: Any?, second: Any?): Any? {
        val kind = this.kind
        val unit = UnitValue.INSTANCE
        val scope = first as Scope?
        val completion = second as Completion?
        when (kind.toInt()) {
            0 -> return (create(completion, scope) as FlowCollectSuspendLambda).invokeSuspend(unit)
            else -> return (create(completion, scope) as FlowCollectSuspendLambda).invokeSuspend(unit)
        }
    }

    /**
     * Each kind rebuilds with its own kind byte, so a copy runs the same branch as the original.
     */
    override fun create(completion: Completion?, value: Any?): Completion {
        when (kind.toInt()) {
            0 -> {
                val receiver = this.receiver
                val lambda = FlowCollectSuspendLambda(dispatchReceivers, receiver, completion, 0)
                lambda.scope = value
                return lambda
            }
            else -> {
                val receiver = this.receiver
                val lambda = FlowCollectSuspendLambda(dispatchReceivers, receiver, completion, 1)
                lambda.scope = value
                return lambda
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val kind = this.kind
        // outcome stays Unit unless the block suspends, in which case it becomes
        // COROUTINE_SUSPENDED.
        var outcome: Any? = UnitValue.INSTANCE
        val receiver = this.receiver
        val block = dispatchReceivers
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (kind.toInt()) {
            0 -> {
                val started = label
                if (started) {
                    if (started) {
                        ResultChecks.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = this.scope as Scope
                    // The producer scope pairs the holder with the context of the scope passed to
                    // invoke, which is the context the block runs under.
                    val producer = StateProducerScope(receiver, scope.currentContext())
                    // label is set before the block runs, so a resume after suspension takes the
                    // result-check branch.
                    label = true
                    if (block.invoke(producer, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            else -> {
                val started = label
                if (started) {
                    if (started) {
                        ResultChecks.throwOnFailure(result)
                    } else {
                        Checks.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = this.scope as Scope
                    // Same producer setup as kind 0, using the same holder and context.
                    val producer = StateProducerScope(receiver, scope.currentContext())
                    label = true
                    if (block.invoke(producer, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
        }
    }
}
