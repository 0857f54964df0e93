/*
 * Applies one pointer delta to a RotationDragNode along one of two paths chosen by mode. Both
 * unpack the packed long as two floats, with the high 32 bits as x and the low 32 bits as y. Mode
 * 0 accumulates the drag, animates rotation toward the angle from the size point to the drag
 * point, then calls updateRotation. Other modes pass the raw delta to settleRotation together with
 * snapEnabled.
 */
package unnamed

import kotlin.math.atan2
import kotlinx.coroutines.CoroutineScope

// 给拖动节点处理本次偏移，并驱动转向。
internal class RotateTowardsTarget(
    private val mode: Byte,
    private val view: RotationDragNode,
    private val point: PointerDelta,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0.toByte() -> {
                // 先累加本次拖动偏移，再按相对尺寸算出的角度做转向动画。
                val sizeState = view.size
                view.dragX = view.dragX + Float.fromBits((point.packedValue shr 32).toInt())
                view.dragY = view.dragY + Float.fromBits((point.packedValue and 0xffffffffL).toInt())

                // The size is unpacked from its packed long as integers, with the low bits as y
                // and the high bits as x.
                val dy = view.dragY - ((sizeState.value as Duration2).packedValue and 0xffffffffL).toInt()
                val dx = view.dragX - ((sizeState.value as Duration2).packedValue shr 32).toInt()
                // 减去 π/2，并把负角换算到 [0, 2π)。
                val angle = atan2(dy, dx) - 1.5707964f
                // For example, -0.5 becomes about 5.78.
                val angle2 = if (angle < 0.0f) angle + 6.2831855f else angle
                view.rotation.animateTo(angle2, view.animationSpec, false)

                updateRotation(
                    view.rotation,
                    view.dragX,
                    view.dragY,
                    view.radius(),
                    (sizeState.value as Duration2).packedValue,
                )
            }
            // 其余模式直接把本次偏移交给 settleRotation 处理。
            else -> {
                settleRotation(
                    view.rotation,
                    Float.fromBits((point.packedValue shr 32).toInt()),
                    Float.fromBits((point.packedValue and 0xffffffffL).toInt()),
                    view.radius(),
                    view.snapEnabled,
                    (view.size.value as Duration2).packedValue,
                    view.animationSpec,
                )
            }
        }
    }
}
