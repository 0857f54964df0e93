package unnamed;

public final class NodeInvalidationScheduler {
    public final FocusOwnerHolder owner;
    public final ComposeHostView host;
    public final NodeSet pendingNodes;
    public final NodeSet invalidNodes;
    public boolean scheduled;

    public NodeInvalidationScheduler(FocusOwnerHolder owner, ComposeHostView host) {
        this.owner = owner;
        this.host = host;
        NodeSet emptySet = NodeSets.EMPTY;
        pendingNodes = new NodeSet();
        invalidNodes = new NodeSet();
    }

    /**
     * Once scheduled is true, later calls do nothing until something else clears it.
     */
    public final void scheduleInvalidation() {
        if (!scheduled) {
            // Registers invalidateNodes with the host's callbacks at most once.
            FunctionRef invalidateNodes = new FunctionRef(0, this,
                    NodeInvalidationScheduler.class,
                    "invalidateNodes", "invalidateNodes()V", 0, (byte) 2);

            CallbackList callbacks = host.pendingCallbacks;
            // The contains check keeps a second equal reference out of the host's callback list.
            if (!callbacks.contains(invalidateNodes)) {
                callbacks.add(invalidateNodes);
            }

            scheduled = true;
        }
    }

    /**
     * The callback that scheduleInvalidation registers: once the host runs it, the round is over
     * and the next scheduleInvalidation registers it again.
     */
    public final void invalidateNodes() {
        scheduled = false;
    }
}
