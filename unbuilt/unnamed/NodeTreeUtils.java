/*
 * Computes and applies bit-mask kinds for a tree of NodeBase objects. getNodeKind and
 * computeElementKind turn the interfaces a node or element implements into a bit set,
 * aggregateKinds ORs those sets over a NodeChainHolder's children, and isInvalidating tests two of
 * the bits. applyToSubtree walks a node and its chained children and gives each one the bits of
 * the mask that concern it. applyNodeFlags then does the per-bit work for a mode of 0, 1 or 2.
 * invalidateNode starts that walk with every bit set, in mode 0.
 */
package unnamed;

public abstract class NodeTreeUtils {
    /**
     * Shared per-class cache for getNodeKind. A class's kind depends only on the interfaces it
     * implements, so it is computed once per class.
     */
    public static final KindCache kindCache = new KindCache();

    /**
     * For a NodeChainHolder, the bits in its own mask are applied to the holder, and only the
     * remaining bits pass down to its children. Example: mask -1 with holder mask 6 applies 6 to
     * the holder and passes every bit except 2 and 4 to each child. Any other node gets the mask
     * narrowed to its aggregateMask.
     */
    public static final void applyToSubtree(NodeBase node, int mask, int phase) {
        if (node instanceof NodeChainHolder) {
            NodeChainHolder surge = (NodeChainHolder) node;

            int aggregateMask = surge.mask;
            int directMask = mask & aggregateMask;
            applyNodeFlags(node, directMask, phase);

            int childMask = mask & ~aggregateMask;
            for (NodeBase child = surge.child; child != null; child = child.next) {
                applyToSubtree(child, childMask, phase);
            }
            return;
        }

        applyNodeFlags(node, node.aggregateMask & mask, phase);
    }

    /**
     * Mode 1 increments ProviderNode attach counts. Mode 2 decrements them, invalidates layout for
     * bit 2, skips the bit 128 and 4194304 state changes, and detaches for bit 2097152. Mode 0
     * changes no count and returns early for nodes that are not initialized. Each block tests its
     * bit and the node's type on its own, so one call can run several blocks.
     */
    public static final void applyNodeFlags(NodeBase node, int mask, int mode) {
        if (mode == 0 && !node.isInitialized()) {
            return;
        }

        if ((mask & 2) != 0 && (node instanceof LayoutAwareNode)) {
            LayoutAwareCallbacks.notifyAware((LayoutAwareNode) node);
            if (mode == 2) {
                NodeCoordinator coordinator = NodeCoordinator.findCoordinator(node, 2);
                coordinator.invalidateLayout();
            }
        }
        // A LayoutNodeMarker node carries both 128 and 4194304, so outside mode 2 its state is
        // first marked dirty and then setDirty(false) runs. The order of these two blocks decides
        // the final flag.
        if ((mask & 128) != 0 && mode != 2) {
            LayoutNodeState state = NodeCoordinator.stateOf(node);
            state.markDirty();
        }
        if ((4194304 & mask) != 0 && mode != 2) {
            LayoutNodeState state = NodeCoordinator.stateOf(node);
            state.setDirty(false);
        }

        // Example: in mode 1, an attachCount of 0 becomes 1. If the state is not pending, not
        // dirty and not already queued, it is added once to the measure policy's node queue,
        // isQueued stops a second add, and a layout is scheduled.
        if ((mask & 256) != 0 && (node instanceof ProviderNode)) {
            if (mode == 1) {
                LayoutNodeState state = NodeCoordinator.stateOf(node);
                state.setAttachCount(state.attachCount + 1);
            } else if (mode == 2) {
                LayoutNodeState state = NodeCoordinator.stateOf(node);
                state.setAttachCount(state.attachCount - 1);
            }
            if (mode != 2) {
                LayoutNodeState state = NodeCoordinator.stateOf(node);
                if (state.attachCount != 0 && !state.isPending() && !state.isDirty() && !state.isQueued) {
                    AndroidComposeView owner = (AndroidComposeView) NodeOwnerLookup.find(state);
                    NodeMeasurePolicy scope = owner.layoutDelegate.measurePolicy;

                    // A negative count still schedules a layout but does not enqueue the state.
                    if (state.attachCount > 0) {
                        NodeVector queue = (NodeVector) scope.nodes;
                        queue.add(state);
                        state.isQueued = true;
                    }
                    owner.scheduleLayout(null);
                }
            }
        }

        if ((mask & 4) != 0 && (node instanceof EventReceiver)) {
            DrawInvalidator.invalidateDraw((EventReceiver) node);
        }

        if ((mask & 8) != 0 && (node instanceof SemanticsNode)) {
            LayoutNodeState state = NodeCoordinator.stateOf(node);
            state.invalidatedSemantics = true;
        }

        if ((mask & 64) != 0 && (node instanceof PointerInputNode)) {
            LayoutNodeState state = NodeCoordinator.stateOf((PointerInputNode) node);
            InputPointerData pointerNode = state.pointerNode;
            pointerNode.measureHandler.needsUpdate = true;
            PointerInputHandler handler = pointerNode.handler;
            if (handler != null) {
                handler.pendingUpdate = true;
            }
        }

        // FocusTransactionState.result is cleared before refreshFocus, so a non-null value
        // afterwards can only come from this call. Only in that case are descendants searched.
        if ((mask & 2048) != 0 && (node instanceof FocusAwareNode)) {
            FocusAwareNode ensureFocusResetLocked = (FocusAwareNode) node;
            FocusTransactionState.result = null;

            ensureFocusResetLocked.refreshFocus(FocusTransactionState.state);

            if (FocusTransactionState.result != null) {
                NodeBase applyNode = (NodeBase) ensureFocusResetLocked;

                // An unattached head only logs a warning; the walk still runs.
                if (!applyNode.head.isAttached) {
                    LoggerImpl.warn("visitChildren called on an unattached node");
                }

                // The vector works as a stack: removeAt(size - 1) pops the last entry, which makes
                // the walk depth-first.
                NodeVector queue = new NodeVector(0, new NodeBase[16]);

                NodeBase headNode = applyNode.head;

                if (headNode.next == null) {
                    NodeCoordinator.collectChildren(queue, headNode);
                } else {
                    queue.add(headNode.next);
                }

                while (true) {
                    int size = queue.size;
                    if (size == 0) break;
                    NodeBase current = (NodeBase) queue.removeAt(size - 1);
                    // When childMask lacks bit 1024, the node's children are pushed and the loop
                    // moves on without scanning the node's own chain.
                    boolean canReuseQueue = (current.childMask & 1024) == 0;

                    if (canReuseQueue) {
                        NodeCoordinator.collectChildren(queue, current);
                        continue;
                    }

                    // Skips along the sibling chain to the first node whose aggregateMask has bit
                    // 1024. Once that node and what it expands to are handled, the break leaves
                    // the chain.
                    while (current != null) {
                        if ((current.aggregateMask & 1024) == 0) {
                            current = current.next;
                            continue;
                        }
                        NodeVector stackOrNull = null;
                        today:
                        while (current != null) {
                            if (current instanceof FocusNode) {
                                FocusNode focusProperties = (FocusNode) current;

                                NodeInvalidationScheduler focusManager = ((FocusOwnerHolder) ((AndroidComposeView) NodeCoordinator.ownerOf(focusProperties)).getFocusOwner()).scheduler;
                                // A FocusNode triggers scheduleInvalidation only if the scheduler
                                // already lists it in pendingNodes.
                                if ((focusManager.pendingNodes.contains(focusProperties))) {
                                    focusManager.scheduleInvalidation();
                                }
                            } else if ((current.aggregateMask & 1024) != 0 && (current instanceof NodeChainHolder)) {
                                // Counts the children that carry bit 1024. With exactly one,
                                // current becomes that child and the loop continues on it without
                                // allocating a stack. With two or more, the held child and each
                                // later match are pushed onto stackOrNull, and nextNode pops them
                                // in turn.
                                NodeBase formFocusKey = ((NodeChainHolder) current).child;
                                int childCount = 0;
                                for (; formFocusKey != null; formFocusKey = formFocusKey.next) {
                                    if ((formFocusKey.aggregateMask & 1024) != 0) {
                                        childCount++;
                                        if (childCount == 1) {
                                            current = formFocusKey;
                                        } else {
                                            if (stackOrNull == null) {
                                                stackOrNull = new NodeVector(0, new NodeBase[16]);
                                            }
                                            if (current != null) {
                                                stackOrNull.add(current);
                                                current = null;
                                            }
                                            stackOrNull.add(formFocusKey);
                                        }
                                    }
                                }
                                if (childCount == 1) {
                                    continue today;
                                }
                            }
                            current = NodeCoordinator.nextNode(stackOrNull);
                        }
                        break;
                    }
                }
            }
        }

        // Bit 4096 uses the same check: invalidation is scheduled only when the node is already in
        // invalidNodes.
        if ((mask & 4096) != 0 && (node instanceof Renderable)) {
            Renderable attributeData = (Renderable) node;
            NodeInvalidationScheduler activeElementType = ((FocusOwnerHolder) ((AndroidComposeView) NodeCoordinator.ownerOf(attributeData)).getFocusOwner()).scheduler;
            if (activeElementType.invalidNodes.contains(attributeData)) {
                activeElementType.scheduleInvalidation();
            }
        }

        // detach runs for bit 2097152 only in mode 2.
        if ((2097152 & mask) != 0 && (node instanceof DetachableNode) && mode == 2) {
            ((DetachableNode) node).detach();
        }
    }

    /**
     * Logs a warning but continues when the node is unattached; mask -1 sets every bit.
     */
    public static final void invalidateNode(NodeBase node) {
        if (!node.isAttached) LoggerImpl.warn("autoInvalidateUpdatedNode called on unattached node");
        applyToSubtree(node, -1, 0);
    }

    /**
     * Starts from 1 and ORs in one bit group for each marker interface implemented;
     * LayoutModifierMarker adds 3, which is bits 1 and 2. Example: an element that is both a
     * LayoutModifierMarker and a DrawModifierMarker gets 1 | 3 | 4 = 7.
     */
    public static final int computeElementKind(ModifierElement element) {
        int kind = 1;
        if (element instanceof LayoutModifierMarker) kind |= 3;
        if (element instanceof DrawModifierMarker) kind |= 4;
        if (element instanceof SemanticsModifierMarker) kind |= 8;
        if (element instanceof PointerInputMarker) kind |= 16;
        if (element instanceof FocusModifierMarker) kind |= 32;
        if (element instanceof KeyInputMarker) kind |= 256;
        if (element instanceof ParentDataMarker) kind |= 64;
        if (element instanceof Factory) kind |= 524288;
        return kind;
    }

    /**
     * A nonzero aggregateMask is returned as it is. Otherwise the cached kind for the node's class
     * is used, or computed and then cached.
     */
    public static final int getNodeKind(NodeBase node) {
        int aggregated = node.aggregateMask;
        if (aggregated != 0) return aggregated;

        Class<? extends NodeBase> cls = node.getClass();
        KindCache cache = kindCache;
        int i = cache.indexOf(cls);
        if (i >= 0) return cache.kinds[i];

        int kind = 1;
        if (node instanceof LayoutAwareNode) kind |= 3;
        if (node instanceof EventReceiver) kind |= 4;
        if (node instanceof SemanticsNode) kind |= 8;
        if (node instanceof PointerNode) kind |= 16;
        if (node instanceof ScrollNode) kind |= 32;
        if (node instanceof PointerInputNode) kind |= 64;
        // 4194432 is 128 plus 4194304, so LayoutNodeMarker sets both bits that isInvalidating
        // checks; NodeSizeMarker alone sets only 128.
        if (node instanceof LayoutNodeMarker) kind |= 4194432;
        else if (node instanceof NodeSizeMarker) kind |= 128;
        if (node instanceof ProviderNode) kind |= 256;
        if (node instanceof TraversalNode) kind |= 512;
        if (node instanceof FocusNode) kind |= 1024;
        if (node instanceof FocusAwareNode) kind |= 2048;
        if (node instanceof Renderable) kind |= 4096;
        if (node instanceof ObserverNode) kind |= 8192;
        if (node instanceof RotaryNode) kind |= 16384;
        if (node instanceof GlobalPositionNode) kind |= 32768;
        if (node instanceof SemanticsOwnerNode) kind |= 262144;
        if (node instanceof Factory) kind |= 524288;
        // A FocusNode therefore gets both 1024 and 1048576.
        if (node instanceof FocusNode) kind |= 1048576;
        if (node instanceof DetachableNode) kind |= 2097152;
        if (node instanceof CompositionLocalNode) kind |= 8388608;

        cache.put(kind, cls);
        return kind;
    }

    /**
     * Recurses through holders: a holder's result is its own mask ORed with the kinds of every
     * child in its chain, and a plain node's result is getNodeKind.
     */
    public static final int aggregateKinds(NodeBase node) {
        int mask = 0;
        if (node instanceof NodeChainHolder) {
            NodeChainHolder surge = (NodeChainHolder) node;
            mask |= surge.mask;
            for (NodeBase nodeBase = surge.child; nodeBase != null; nodeBase = nodeBase.next) {
                mask |= aggregateKinds(nodeBase);
            }
        } else {
            mask = getNodeKind(node);
        }
        return mask;
    }

    /**
     * True when bit 128 or bit 4194304 is set. The non-short-circuit | evaluates both tests but
     * gives the same answer as ||.
     */
    public static final boolean isInvalidating(int mask) {
        return (mask & 128) != 0 | (mask & 4194304) != 0;
    }
}
