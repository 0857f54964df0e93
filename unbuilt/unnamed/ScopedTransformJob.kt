/*
 * A suspend lambda whose constructor argument order selects what it does. (scope, transform,
 * reverse) sets kind 0, which runs FlowUtils.collectWith with a SetupBlock. (transform, scope,
 * reverse) sets kind 1, which calls transform.perform directly.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ScopedTransformJob private constructor(
    private val kind: Byte,
    private val scope: ScopeNode,
    private val transform: ConnectionHolder,
    private val reverse: Boolean
) : suspend (CoroutineScope) -> Unit {

    constructor(scope: ScopeNode, transform: ConnectionHolder, reverse: Boolean) : this(0, scope, transform, reverse)

    constructor(transform: ConnectionHolder, scope: ScopeNode, reverse: Boolean) : this(1, scope, transform, reverse)

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Any kind other than 0 takes the perform branch.
        when (kind) {
            // The TransformSetup gets the same holder and reverse flag that the HolderTask
            // receives.
            0.toByte() -> FlowUtils.collectWith(scope, SetupBlock(TransformSetup().apply {
                holder = transform
                reversed = reverse
            }, HolderTask(transform, 6), null))
            else -> transform.perform(scope, reverse)
        }
    }
}
