package unnamed

import kotlinx.coroutines.CoroutineScope

class NestedFlingDispatcher {
    /**
     * When both links are null, every dispatch reports zero velocity.
     */
    internal var parent: NestedScrollModifierNode? = null
    internal var child: NestedScrollModifierNode? = null
    internal var scope: CoroutineScope? = null
    internal var scopeProvider: ValueProvider = MergedProvider(this, 25.toByte())

    /**
     * Passes [available] to the parent node's pre-fling handler.
     *
     * @return the velocity returned by the parent node, or zero if there is none
     */
    suspend fun dispatchPreFling(available: Long): FlingVelocity =
        FlingVelocity(parent?.findParentNode()?.onPreFling(available)?.packedValue ?: 0L)

    /**
     * Passes [consumed] and [available] to the parent node's post-fling handler, falling back to
     * [child] when no parent node is found.
     *
     * @return the velocity returned by that node, or zero if there is none
     */
    suspend fun dispatchPostFling(consumed: Long, available: Long): FlingVelocity {
        // Falls back to child only when no parent node is found; a found parent returning null
        // still gives zero, not the child's result.
        return if (parent?.findParentNode() == null) {
            FlingVelocity(child?.onPostFling(consumed, available)?.packedValue ?: 0L)
        } else {
            val parentConsumed = parent?.findParentNode()?.onPostFling(consumed, available)?.packedValue
                ?: 0L
            FlingVelocity(parentConsumed)
        }
    }

    /**
     * The scope supplied by the attached dispatcher; throws if none is attached.
     */
    val coroutineScope: CoroutineScope
        get() = (scopeProvider.provide() as CoroutineScope?) ?: throw IllegalStateException(
            "in order to access nested coroutine scope you " +
                "need to attach dispatcher to the `Modifier.nestedScroll` first."
        )
}
