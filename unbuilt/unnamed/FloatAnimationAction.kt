/*
 * Runs a decay animation when the starting value is large enough and returns the value left in
 * fadeValue. The DecayStep callback shares the fadeValue and lastValue boxes with the animation
 * and uses the anchor's decay spec.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

class FloatAnimationAction(
    val value: Float,
    val state: AnimationAnchor,
    val animate: AnimationHolder
) : suspend (CoroutineScope) -> Float {

    override suspend fun invoke(scope: CoroutineScope): Float {
        var result = value
        // For example, 0.5 or -1.0 skip the animation and are returned as they are. A value of 3.0
        // starts an animation state created from 0.0f and 3.0.
        if (abs(value) > 1.0f) {
            val fadeValue = FloatBox()
            fadeValue.element = value
            val lastValue = FloatBox()
            val fadeAnim = createAnimationState(0.0f, value)
            try {
                Animations.animate(
                    fadeAnim,
                    state.decaySpec,
                    false,
                    DecayStep(lastValue, animate, fadeValue, state)
                )
            } catch (e: CancellationException) {
                // On cancellation the remaining velocity is taken from the animation state.
                fadeValue.element = (fadeAnim.velocity() as Number).toFloat()
            }
            // Without cancellation, the result is whatever DecayStep last stored in fadeValue,
            // which starts out as value.
            result = fadeValue.element
        }
        return result
    }
}
