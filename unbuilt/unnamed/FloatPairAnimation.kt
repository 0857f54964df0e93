/*
 * A suspend lambda that reads the packed center state as two floats and passes them, together with
 * the packed size, radius, clip and config, to AnimationRunner.animate with a new
 * AnimationTracker.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FloatPairAnimation(
    private val config: AnimatedTarget,
    private val radius: Float,
    private val clip: Boolean,
    private val center: MutableState<d82>,
    private val size: MutableState<hb1>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // x is packed into the high 32 bits, y into the low 32 bits
        val x = Float.fromBits((center.value.a shr 32).toInt())
        val y = Float.fromBits((center.value.a and 0xFFFFFFFFL).toInt())
        // The size is passed on still packed, unlike the center.
        val packedSize = size.value.a
        AnimationRunner.animate(config, x, y, radius, clip, packedSize, AnimationTracker())
    }
}
