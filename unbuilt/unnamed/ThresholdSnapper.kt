/*
 * A suspend lambda that moves the value in owner.e toward step. It does nothing when the value
 * already matches step and sets it directly when animate is false. Otherwise it calls pn0.a with
 * an interaction chosen from the current value.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ThresholdSnapper(
    private val owner: be,
    private val step: Float,
    private val animate: Boolean,
    private val threshold: Any,
    private val spec: sb1,
    private val kind: Byte
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!wi0.b(owner.e.value.j, step)) {
            if (!animate) {
                owner.e(wi0(step))
            } else {
                val current = owner.e.value.j
                var interaction: sb1? = null
                // At 0f the interaction is a tk2(0L) and at 1f it is a q51. Any other value leaves
                // it null.
                if (wi0.b(current, 0.0f)) {
                    interaction = tk2(0L)
                } else if (wi0.b(current, 1.0f)) {
                    interaction = q51()
                } else if (wi0.b(current, 0.0f)) {
                    interaction = ew0()
                }
                pn0.a(owner, step, interaction, spec)
            }
        }
    }
}
