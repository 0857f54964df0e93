/*
 * Runs a fade-in style animation on the owner's animatable as a resumable coroutine body: when
 * enabled it first snaps the value to 0, then animates it to 1 with the given animator and an end
 * block wrapping onEnd. The stateIndex field records the resume point: 0 for a fresh start, 1
 * after the snap, 2 after the animation. Every way out, normal return or thrown error, sets the
 * owner's inProgress state to false, so the flag is cleared whether the animation finishes or
 * fails.
 */
package unnamed

class AnimationRunner(
    @JvmField val enabled: Boolean,
    @JvmField val owner: SyncController,
    @JvmField val animator: ScheduleTarget,
    @JvmField val onEnd: EndCallback,
    completion: Continuation?,
) : SuspendLambda(2, completion), Function2Like {
    @JvmField var stateIndex: Byte = 0

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val value = scope as CoroutineScope?
        val inv = create(completion as Continuation?, value) as AnimationRunner
        return inv.invokeSuspend(KotlinUnit.INSTANCE)
    }

    /**
     * Builds a new instance with the same captured fields, bound to the given completion; invoke
     * runs the body on that copy, so each call starts from stateIndex 0.
     */
    override fun create(completion: Continuation?, value: Any?): Continuation =
        AnimationRunner(this.enabled, this.owner, this.animator, this.onEnd, completion)

    override fun invokeSuspend(result: Any?): Any? {
        val owner = this.owner
        val state = owner.inProgress
        val source = owner.animatable
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (stateIndex.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                try {
                    // When enabled is false the snap is skipped and control falls straight through
                    // to animateTo, which then starts from whatever value the animatable already
                    // holds.
                    if (enabled) {
                        // Set before the call so that, if snapTo suspends, the resume enters
                        // branch 1 and then continues into the animation step below.
                        this.stateIndex = 1
                        if (source.snapTo(this, 0.0f) === suspended) {
                            return suspended
                        }
                    }
                } catch (err: Throwable) {
                    state.setValue(false)
                    throw err
                }
            }
            1 -> {
                try {
                    Results.throwOnFailure(result)
                } catch (err: Throwable) {
                    state.setValue(false)
                    throw err
                }
            }
            2 -> {
                try {
                    Results.throwOnFailure(result)
                } catch (err: Throwable) {
                    state.setValue(false)
                    throw err
                }
                state.setValue(false)
                return KotlinUnit.INSTANCE
            }
            else -> {
                Errors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        try {
            val endBlock = EndBlock(onEnd, owner, 0)
            // Set before animateTo so that a resume after suspension lands in branch 2, which
            // clears the flag and returns Unit instead of animating again.
            this.stateIndex = 2
            val ret = Animatable.animateTo(
                source,
                1.0f,
                animator,
                null,
                endBlock,
                this,
                4,
            )
            if (ret === suspended) {
                return suspended
            }
        } catch (err: Throwable) {
            state.setValue(false)
            throw err
        }
        state.setValue(false)
        return KotlinUnit.INSTANCE
    }
}
