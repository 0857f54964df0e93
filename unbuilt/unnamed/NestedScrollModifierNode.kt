/*
 * Chains nested-scroll and fling deltas between a node's own connection and the nearest ancestor
 * node of the same class, and keeps a ScrollDispatcher pointed at that node. Pre phases give the
 * ancestor first pick and pass the connection what remains. Post phases let the connection consume
 * first, then forward the rest upward with the cumulative consumed amount. onAttach makes this
 * node the dispatcher's parent and scope source, and onDetach records the ancestor found at that
 * moment. findParentNode supplies the ancestor for all of these by walking the node tree.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class NestedScrollModifierNode(var parentConnection: NestedScrollConnection, dispatcher: ScrollDispatcher?) : NodeBase(), ScopedNode, NestedScrollConnection {

    /**
     * Set only in onDetach and cleared in onAttach; onPostFling alone falls back to it while
     * detached.
     */
    var parentNode: NestedScrollModifierNode? = null
    var dispatcher: ScrollDispatcher = dispatcher ?: ScrollDispatcher()
    /**
     * Serves as traverseKey and is compared by string equality in findParentNode, so only nodes
     * reporting this exact key can be chosen.
     */
    val kindName: String = "androidx.compose.ui.input.nestedscroll.NestedScrollNode"

    override val traverseKey: Any
        get() = kindName

    /**
     * Example: with 100 available, an ancestor consuming 30 leaves 70 for parentConnection, and if
     * the connection takes 20 the result is 50. Because the call recurses through onPreFling, the
     * outermost ancestor sees the velocity first.
     */
    override suspend fun onPreFling(available: Velocity): Velocity {
        val parent = if (this.attached) findParentNode() else null
        val parentConsumed = if (parent == null) Velocity.Zero else parent.onPreFling(available)
        val selfConsumed = parentConnection.onPreFling(available - parentConsumed)
        return parentConsumed + selfConsumed
    }

    /**
     * Example: with consumed 10 and available 60, if the connection consumes 25 the ancestor gets
     * consumed 35 and available 35. A detached node still forwards to the parentNode recorded at
     * detach.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        val selfConsumed = parentConnection.onPostFling(consumed, available)
        val e: NestedScrollModifierNode?
        e = if (this.attached) findParentNode() else parentNode
        val y = if (e == null) Velocity.Zero else e.onPostFling(consumed + selfConsumed, available - selfConsumed)
        return selfConsumed + y
    }

    /**
     * Clears the ancestor remembered at detach and makes the dispatcher hand out this node's
     * coroutineScope.
     */
    override fun onAttach() {
        val dispatcher = this.dispatcher
        dispatcher.parent = this
        dispatcher.child = null
        parentNode = null
        dispatcher.scopeProvider = ScopeProviderLambda(this, 26)
        dispatcher.scope = coroutineScope
    }

    override fun onDetach() {
        val ref = ArrayRef()
        // Collects the nearest matching ancestor into ref; it becomes both parentNode and the
        // dispatcher's child.
        TraversalHelper.visitAncestors(this, ErrorHandlerLambda(ref, 4))
        val found = ref.element as NestedScrollModifierNode?
        parentNode = found
        val dispatcher = this.dispatcher
        dispatcher.child = found
        // Identity check: the dispatcher's parent and scope are cleared only while this node still
        // owns them, so another node that has taken the dispatcher keeps it.
        if (dispatcher.parent === this) {
            dispatcher.parent = null
            dispatcher.scope = null
            dispatcher.scopeProvider = ScopeProviders.NO_OP
        }
    }

    /**
     * Like onPostFling, except that a detached node forwards nothing, because null is used instead
     * of parentNode.
     */
    override fun onPostScroll(source: Int, consumed: Offset, available: Offset): Offset {
        val selfConsumed = parentConnection.onPostScroll(source, consumed, available)
        val parent: NestedScrollModifierNode?
        parent = if (attached) findParentNode() else null
        return selfConsumed + (if (parent == null) Offset.Zero else parent.onPostScroll(source, consumed + selfConsumed, available - selfConsumed))
    }

    /**
     * Prefers the nearest ancestor's scope when it is active, recursing upward, then falls back to
     * the dispatcher's own scope. With neither available it logs an illegal-state error and
     * returns null.
     */
    fun findCoroutineScope(): CoroutineScope? {
        val currentScope = findParentNode()?.findCoroutineScope().let { if ((it != null) && it.isActive) it else null }
        if (currentScope != null) {
            return currentScope
        }
        val scope = dispatcher.scope
        if (scope != null) {
            return scope
        }
        ErrorLogger.illegalState("in order to access nested coroutine scope you need to attach dispatcher to the `Modifier.nestedScroll` first.")
        return null
    }

    // Walks up the node tree to the nearest ancestor node carrying the same traverse key.
    fun findParentNode(): NestedScrollModifierNode? {
        if (!(this.attached)) {
            return null
        }
        if (!node.attached) {
            Logger.illegalState("visitAncestors called on an unattached node")
        }
        // The search starts at node.parent within the node's own chain, then continues at the tail
        // of each ancestor layout node.
        var current: NodeBase? = node.parent
        var layoutNode: LayoutTreeNode? = pw.P(this)
        while (layoutNode != null) {
            // A layout node whose head mask lacks the 262144 bit is skipped as a whole; within a
            // chain, nodes without that bit in kindSet are passed over.
            if (((layoutNode.nodes!!.head as NodeBase).mask and 262144) != 0) {
                while (current != null) {
                    if ((current.kindSet and 262144) != 0) {
                        var stack: MutableVector<NodeBase>? = null
                        var parent2: NodeBase? = current
                        while (parent2 != null) {
                            if (parent2 is ScopedNode && kindName == parent2.traverseKey) {
                                // Exact class comparison, so a subclass carrying the same key is
                                // not returned.
                                if (NestedScrollModifierNode::class.java == parent2.javaClass) {
                                    return parent2 as NestedScrollModifierNode
                                }
                            }
                            // If exactly one delegate has the bit, the walk descends into it
                            // directly via continue. With two or more, all are pushed onto a stack
                            // of capacity 16, created only when first needed, and the next
                            // candidate is taken from pw.I(stack).
                            if ((parent2.kindSet and 262144) != 0 && parent2 is NodeChainHolder) {
                                var delegate = parent2.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and 262144) != 0) {
                                        count++
                                        if (count == 1) {
                                            parent2 = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector(0, arrayOfNulls<NodeBase>(16))
                                            }
                                            if (parent2 != null) {
                                                stack.add(parent2)
                                                parent2 = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            parent2 = pw.I(stack)
                        }
                    }
                    current = current.parent
                }
            }
            layoutNode = layoutNode.parentNode()
            val nodes = layoutNode?.nodes
            current = if (nodes != null) nodes.tail as TailNode? else null
        }
        return null
    }

    /**
     * Same order as onPreFling: the ancestor goes first, then parentConnection gets the remainder,
     * and the sum is the total consumed.
     */
    override fun onPreScroll(source: Int, available: Offset): Offset {
        val p = if (this.attached) findParentNode() else null
        val parentConsumed = if (p == null) Offset.Zero else p.onPreScroll(source, available)
        return parentConsumed + parentConnection.onPreScroll(source, available - parentConsumed)
    }
}
