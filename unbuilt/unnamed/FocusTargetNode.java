/*
 * Wraps a focus target, delegates to it, and keeps a pinned item in step with focus. updateFocus
 * reads a Pinnable under read observation. While the target is focused, it releases the previously
 * pinned item, pins the new one and remembers it.
 */
package unnamed;

public final class FocusTargetNode extends DelegatingNodeBase implements ReadObserverNode, LocalConsumerNode {
    public Pinnable pendingFocus;
    public final FocusTarget focusNode;

    public FocusTargetNode() {
        FocusTarget target = new FocusTarget(0,
                new FunctionRef(2, this, FocusTargetNode.class, "onFocusStateChange",
                "onFocusStateChange(Landroidx/compose/ui/focus/FocusState;Landroidx/compose/ui/focus/FocusState;)V", 0,
                (byte) 0), 9);
        delegate(target);
        this.focusNode = target;
    }

    @Override
    public final void updateFocus() {
        ValueRef ref = new ValueRef();
        ObserverNodes.observeReads(this, new CapturingLambda(ref, this, (byte) 20));
        Pinnable pinnable = (Pinnable) ref.element;
        // When the target is not focused nothing changes, so an item pinned earlier stays pinned.
        if (this.focusNode.getFocusState().isFocused()) {
            Pinnable previous = this.pendingFocus;
            if (previous != null) {
                previous.release();
            }
            if (pinnable != null) {
                pinnable.pin();
            }
            this.pendingFocus = pinnable;
        }
    }
}
