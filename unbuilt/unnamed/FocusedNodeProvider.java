/*
 * Supplies a value from a FocusAwareNode chosen by mode: mode 0 returns its current value. Every
 * other mode returns focus bounds for its focus node, or null when none apply.
 */
package unnamed;

public final class FocusedNodeProvider implements ValueProvider {

    public final byte mode;
    public final FocusAwareNode owner;

    public FocusedNodeProvider(FocusAwareNode owner, byte mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0 -> {
                return owner.currentValue;
            }
            default -> {
                FocusNode requestFocusRect = owner.focusNode;
                BoundsRect localBounds = null;
                // Bounds are only looked up while the focus node is attached; a detached node
                // gives null.
                if (((NodeBase) requestFocusRect).node.isAttached) {
                    FocusStateKind focusState = requestFocusRect.getFocusState();
                    // For ordinals 0 to 2, a focused node reports its own bounds. Otherwise the
                    // owner's focused node is measured against this node's coordinator. Ordinal 3
                    // leaves the result null.
                    switch (focusState.ordinal()) {
                        case 2, 1, 0 -> {
                            if (focusState.isFocused()) {
                                localBounds = requestFocusRect.boundsIn(null);
                            } else {
                                FocusNode focusedNode = ((FocusOwnerHolder) ((ComposeHostView) NodeUtils.requireOwner(requestFocusRect)).getFocusOwner()).findFocused();
                                // If the owner finds no focused node, the result is null.
                                localBounds = (focusedNode != null) ? focusedNode.boundsIn(NodeUtils.requireCoordinator(requestFocusRect)) : null;
                            }
                        }
                        case 3 -> {
                        }
                        default -> {
                            Failures.unreachable();
                        }
                    }
                }

                return localBounds;
            }
        }
    }
}
