/*
 * A draw node that builds its draw result lazily on the first draw, inside read observation, and
 * then caches it. Later draws replay the cached block. Every lifecycle callback except detach
 * clears the cache and invalidates drawing, so the next draw rebuilds. The node also reports
 * density, size and layout direction from its layout node and coordinator.
 */
package unnamed;

public final class DrawNode extends NodeBase implements ReadsObserver, DensityScope, EventReceiver {
    public final DrawCacheScope holder;
    public boolean drawn;
    public EventForwarder drawer;

    @Override
    public final void draw(DrawingScope scope) {
        boolean built = this.drawn;
        DrawCacheScope cacheScope = this.holder;
        if (!built) {
            // The result is cleared before the build so a stale result cannot pass the check
            // below. The build must set it, or drawing fails with an illegal-state error.
            cacheScope.result = null;
            // Running the build under read observation ties the state reads made while building to
            // this node.
            SharedFunctions.observeReads(this, new TaskDispatcher2(this, cacheScope, (byte) 13));
            if (cacheScope.result != null) {
                this.drawn = true;
            } else {
                throw Errors.illegalState("DrawResult not defined, did you forget to call onDraw?");
            }
        }
        DrawOutcome outcome = cacheScope.result;
        // getClass here acts as a null check on the cached result before its block is used.
        outcome.getClass();
        ((EventForwarder) outcome.block).forward(scope);
    }

    @Override
    public final void onDetached() {
    }

    @Override
    public final void onStop() {
        reset();
    }

    @Override
    public final void onPause() {
        reset();
    }

    @Override
    public final void onClear() {
        reset();
    }

    @Override
    public final void onDispose() {
        reset();
    }

    @Override
    public final void onResume() {
        reset();
    }

    /**
     * Clears both the built flag and the cached result, then requests a redraw, so the next draw
     * runs the build again.
     */
    public final void reset() {
        this.drawn = false;
        this.holder.result = null;
        DrawInvalidator.invalidate(this);
    }

    @Override
    public final DensityInfo getDensity() {
        return NodeCoordinator.requireLayoutNode(this).density;
    }

    @Override
    public final long getSize() {
        return SharedFunctions.toSize(NodeCoordinator.requireCoordinator(this, 4).measuredSize);
    }

    @Override
    public final LayoutDir getLayoutDirection() {
        return NodeCoordinator.requireLayoutNode(this).layoutDirection;
    }

    public DrawNode(DrawCacheScope cacheScope, EventForwarder eventForwarder) {
        this.holder = cacheScope;
        this.drawer = eventForwarder;
        // Links the cache scope back to this node as its owner.
        cacheScope.owner = this;
    }
}
