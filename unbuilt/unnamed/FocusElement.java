/*
 * Node factory tied to one SuspendCollector. createNode wraps the collector in a new
 * FocusableNode, and update hands it to an existing node. equals and hashCode look only at that
 * collector.
 */
package unnamed;

final class FocusElement extends NodeFactory {
    public final SuspendCollector focusState;
    public FocusElement(SuspendCollector focusState) {
        this.focusState = focusState;
    }

    @Override
    public final NodeBase createNode() {
        return new FocusableNode(this.focusState, null, 6);
    }

    @Override
    public final void update(NodeBase node) {
        // The cast requires a FocusableNode; any other node type throws ClassCastException.
        FocusableNode nodex = (FocusableNode) node;
        nodex.updateSource(this.focusState);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FocusElement)) return false;
        FocusElement that = (FocusElement) other;
        return ValueUtil.areEqual(this.focusState, that.focusState);
    }

    @Override
    public final int hashCode() {
        // A null collector hashes to 0.
        return this.focusState != null ? this.focusState.hashCode() : 0;
    }
}
