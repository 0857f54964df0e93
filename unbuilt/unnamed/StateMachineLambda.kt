/*
 * One class serves six coroutine bodies, selected by stateIndex: 0 calls
 * sessionHost.activate(true), 1 deactivate, 2 toggle(false), 3 collects a merged flow built from
 * the owner into an OwnerCollector, 4 release, and any other value establishes a text input
 * session. The started flag tells a first run from a resume; on resume each body rethrows a
 * failure and returns Unit, except the last. create keeps the selector, so a copy always runs the
 * same body as the instance it came from.
 */
package unnamed

class StateMachineLambda(
    @JvmField val owner: TextInputOwner,
    completion: Continuation?,
    @JvmField val stateIndex: Byte,
) : SuspendLambda(2, completion), Function2Like {
    @JvmField var started = false

    /**
     * For the last body, invoke returns COROUTINE_SUSPENDED whatever invokeSuspend produced.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope?
        val completion = p2 as Continuation?
        return when (stateIndex.toInt()) {
            in 0..4 -> {
                val inv = create(completion, scope) as StateMachineLambda
                inv.invokeSuspend(KotlinUnit.INSTANCE)
            }
            else -> {
                val inv = create(completion, scope) as StateMachineLambda
                inv.invokeSuspend(KotlinUnit.INSTANCE)
                CoroutineSingletons.COROUTINE_SUSPENDED
            }
        }
    }

    /**
     * Any stateIndex outside 0 to 4, negative values included, maps to body 5.
     */
    override fun create(completion: Continuation?, value: Any?): Continuation =
        when (stateIndex.toInt()) {
            0 -> StateMachineLambda(this.owner, completion, 0)
            1 -> StateMachineLambda(this.owner, completion, 1)
            2 -> StateMachineLambda(this.owner, completion, 2)
            3 -> StateMachineLambda(this.owner, completion, 3)
            4 -> StateMachineLambda(this.owner, completion, 4)
            else -> StateMachineLambda(this.owner, completion, 5)
        }

    override fun invokeSuspend(result: Any?): Any? {
        val unit = KotlinUnit.INSTANCE
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        return when (stateIndex.toInt()) {
            0 -> {
                if (started) {
                    Results.throwOnFailure(result)
                } else {
                    Results.throwOnFailure(result)
                    val host = owner.sessionHost
                    started = true
                    host.activate(true, this)
                }
                unit
            }
            1 -> {
                if (started) {
                    Results.throwOnFailure(result)
                } else {
                    Results.throwOnFailure(result)
                    val host = owner.sessionHost
                    started = true
                    host.deactivate(this)
                }
                unit
            }
            2 -> {
                if (started) {
                    Results.throwOnFailure(result)
                    unit
                } else {
                    Results.throwOnFailure(result)
                    val host = owner.sessionHost
                    started = true
                    if (host.toggle(false, this) === suspended) suspended else unit
                }
            }
            3 -> {
                if (started) {
                    Results.throwOnFailure(result)
                    unit
                } else {
                    Results.throwOnFailure(result)
                    started = true
                    // The flow is built from the owner, wrapped and merged before collection; this
                    // body resumes with Unit once collection ends.
                    val flow = FlowFactory.fromBlock(OwnerBlock(owner, 7))
                    val wrapped = WrappedFlow(flow, 1)
                    val collected = MergedFlow(wrapped, 2).collect(OwnerCollector(owner, 5), this)
                    if (collected === suspended) suspended else unit
                }
            }
            4 -> {
                if (started) {
                    Results.throwOnFailure(result)
                    unit
                } else {
                    Results.throwOnFailure(result)
                    val host = owner.sessionHost
                    started = true
                    if (host.release(this) === suspended) suspended else unit
                }
            }
            else -> {
                if (started) {
                    Results.throwOnFailure(result)
                    // On resume the last body rethrows any failure and then calls
                    // throwNothingValue, so it returns no Unit.
                    Errors.throwNothingValue()
                    null
                } else {
                    Results.throwOnFailure(result)
                    val session = SessionScope(owner, null, 10)
                    started = true
                    TextInputSessions.establishTextInputSession(owner, session, this)
                    // The first run always reports suspension, whatever establishTextInputSession
                    // returned.
                    suspended
                }
            }
        }
    }
}
