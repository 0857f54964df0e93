/*
 * Animates a fling session toward a target computed from a content node, an alignment and a
 * duration. invoke builds a fresh copy through create, stores the ScrollReceiver in index, and
 * starts it. The first step sets the session's initial value to the target and suspends in animate
 * with an update callback and a finish action. The resumed step only checks the result.
 */
package unnamed

class AnimatedSizeSuspendLambda(
    @JvmField val state: FlingSession,
    @JvmField val anchor: ContentNode,
    @JvmField val scope: AlignmentSpec?,
    @JvmField val duration: Long,
    @JvmField val spec: JobHandle?,
    completion: Completion?,
) : CoroutineLambda(2, completion), TwoArgFunction {
    /**
     * Set before animate is called, so a resume takes the branch that only checks the result.
     */
    @JvmField var label = false
    @JvmField var index: Any? = null

    override fun invoke(first: Any?, second: Any?): Any? {
        val receiver = first as ScrollReceiver?
        return (create(second as Completion?, receiver) as AnimatedSizeSuspendLambda).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun create(completion: Completion?, value: Any?): Completion {
        val duration = this.duration
        val spec = this.spec
        val lambda = AnimatedSizeSuspendLambda(state, anchor, scope, duration, spec, completion)
        lambda.index = value
        return lambda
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
            val receiver = index as ScrollReceiver?
            val duration = this.duration
            val anchor = this.anchor
            val scope = this.scope
            val target = anchor.computeTarget(scope, duration)
            val state = this.state
            // initialValue is assigned before animate starts.
            state.initialValue = target
            val update = CallbackLambda(anchor, state, spec, receiver)
            val finish = MotionLambda(anchor, state, scope, 7)
            label = true
            // The update callback gets the anchor, session, spec and receiver, and the finish
            // action gets the anchor, session and alignment. COROUTINE_SUSPENDED from animate is
            // passed up.
            val outcome = state.animate(update, finish, this)
            val suspended = SuspendState.COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
        }
        return UnitValue.INSTANCE
    }
}
