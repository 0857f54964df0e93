/*
 * A single suspend action that covers three behaviours chosen by delegationSource. Sources 0 and 1
 * animate a HandleAnimator's primary or secondary animation to cachedValue. Source 2 scrolls a
 * node vertically by the received offset and returns the vertical amount that comes back. The
 * public constructors pair each source with the delegate type that invoke casts to.
 */
package unnamed

class SelectionHandleAction private constructor(
    val delegationSource: Byte,
    val delegate: Any,
    var cachedValue: Float
) : suspend (Any?) -> Any? {

    constructor(animator: HandleAnimator, value: Float, delegationSource: Byte) :
        this(delegationSource, animator, value)

    /**
     * This constructor always selects source 2.
     */
    constructor(target: NodeHolder) : this(2, target, 0.0f)

    override suspend fun invoke(value: Any?): Any? {
        when (delegationSource.toInt()) {
            0 -> {
                val animator = delegate as HandleAnimator
                // If the animation is absent, the action returns without animating.
                val animation = animator.primaryAnimation ?: return Unit
                // When useSharedSpec is set, AnimationSpecs.shared replaces the animator's own
                // spec.
                val spec = if (animator.useSharedSpec) AnimationSpecs.shared else animator.animationSpec
                animation.animateTo(cachedValue, spec)
                return Unit
            }
            1 -> {
                val animator = delegate as HandleAnimator
                val animation = animator.secondaryAnimation ?: return Unit
                val spec = if (animator.useSharedSpec) AnimationSpecs.shared else animator.animationSpec
                animation.animateTo(cachedValue, spec)
                return Unit
            }
            else -> {
                val target = delegate as NodeHolder
                val offsetY = (value as Number).toFloat()
                val config = target.node.config
                // If the scroll action is missing from the node's config, the failure built by
                // Failures.illegalState is thrown.
                val action = config.values.get(ActionKeys.scrollByOffset) as (suspend (PackedOffset) -> Any?)?
                    ?: throw Failures.illegalState("Required value was null.")
                target.node.config.requireValue(PropertyKeys.axisRange) as AxisRange
                // x goes into the high 32 bits, y into the low 32 bits.
                val packed = (java.lang.Float.floatToRawIntBits(0.0f).toLong() shl 32) or
                    (java.lang.Float.floatToRawIntBits(offsetY).toLong() and 0xffffffffL)
                val result = action(PackedOffset(packed))
                // Only the low 32 bits are read back. For example, if the low word holds the bits
                // of 12.5f, the result is 12.5f.
                return java.lang.Float.intBitsToFloat(((result as PackedOffset).packedValue and 0xffffffffL).toInt())
            }
        }
    }
}
