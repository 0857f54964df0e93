/*
 * Holds three tween specs and uses them to move a float animatable to a target value, picking the
 * spec from the runtime types of two interaction arguments. animateFloat checks p3 first and
 * easing only when p3 is null; with a matching spec it animates, otherwise it snaps straight to
 * the target. The continuation's stateIndex records whether a resume follows the animate call (1)
 * or the snap call (2), and both cases just rethrow a failure and return Unit.
 */
package unnamed

object AnimationSpecs {
    @JvmField val fastSpec: TweenSpec
    @JvmField val slowSpec: TweenSpec
    @JvmField val normalSpec: TweenSpec

    init {
        // This cubic curve is shared by slowSpec and normalSpec, while fastSpec is linear.
        val easing = CubicEasing(0.4f, 0.0f, 0.6f, 1.0f)
        this.fastSpec = TweenSpec(120, 0, Easings.linear)
        this.slowSpec = TweenSpec(150, 0, easing)
        this.normalSpec = TweenSpec(120, 0, easing)
    }

    /**
     * durationMillis is used as the target value, wrapped in Dp, and not as a duration; the
     * duration comes from the chosen spec.
     */
    @JvmStatic
    fun animateFloat(
        be1: Animatable,
        durationMillis: Float,
        easing: Interaction?,
        p3: Interaction?,
        completion: ContinuationImpl?,
    ): Any? {
        // A set sign bit marks a continuation that is being resumed.
        val state: AnimateFloatState
        if (completion is AnimateFloatState && (completion.stateIndex and Int.MIN_VALUE) != 0) {
            // Clearing the bit restores the real state index before the dispatch below.
            completion.stateIndex -= Int.MIN_VALUE
            state = completion
        } else {
            state = AnimateFloatState(completion)
        }
        val result = state.result
        val unit = KotlinUnit.INSTANCE

        when (state.stateIndex) {
            0 -> {}
            1 -> {
                Results.throwOnFailure(result)
                return unit
            }
            2 -> {
                Results.throwOnFailure(result)
                return unit
            }
            else -> {
                Errors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        Results.throwOnFailure(result)

        val spec = when {
            // A non-null p3 decides alone: easing is not consulted, and a p3 of any other type
            // gives null. For example, an unmatched p3 with a PressInteraction easing still snaps.
            p3 != null -> {
                when {
                    p3 is PressInteraction ||
                        p3 is SuspendScope ||
                        p3 is FocusInteraction ||
                        p3 is HoverInteraction ->
                        this.fastSpec
                    else -> null
                }
            }

            // Press, SuspendScope and Hover get the 150 ms slowSpec; Focus gets the 120 ms
            // normalSpec.
            easing != null -> {
                when (easing) {
                    is PressInteraction,
                    is SuspendScope,
                    -> this.slowSpec

                    is FocusInteraction -> this.normalSpec

                    is HoverInteraction -> this.slowSpec

                    else -> null
                }
            }

            else -> null
        }

        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        // A null spec means the value is snapped to the target with no animation.
        if (spec != null) {
            val dp = Dp(durationMillis)
            state.stateIndex = 1
            val animated = Animatable.animateTo(
                be1,
                dp,
                spec,
                null,
                null,
                state,
                12,
            )

            if (animated !== suspended) {
                return unit
            }
        } else {
            val dp = Dp(durationMillis)
            state.stateIndex = 2

            val snapped = be1.snapTo(state, dp)
            if (snapped !== suspended) {
                return unit
            }
        }

        return suspended
    }
}
