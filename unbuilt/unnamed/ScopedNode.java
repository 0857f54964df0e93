/*
 * Continuation node tied to a parent and a context. The context defaults to the parent's context,
 * or to null when there is no parent. detach releases the link to a dispatched parent frame and
 * then points continuation at EmptyContinuations.INSTANCE.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class ScopedNode extends ContinuationNode {
    public transient Continuable continuation;
    public final ScopeContext context;

    public ScopedNode(Continuable continuation) {
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override
    public ScopeContext getContext() {
        // Throws NullPointerException when the context is null.
        ScopeContext context = this.context;
        context.getClass();
        return context;
    }

    @Override
    public void detach() {
        Continuable continuation = this.continuation;
        if (continuation != null && continuation != this) {
            // The context must hold an element for ContextKeys.KEY, or the getClass call below
            // throws.
            ContextElement contextElement = getContext().get(ContextKeys.KEY);
            contextElement.getClass();
            DispatchedFrame frame = (DispatchedFrame) continuation;
            Unsafe unsafe;
            long offset;
            // Wait until the reusable slot is no longer claimed
            do {
                unsafe = UnsafeAccess.UNSAFE;
                offset = DispatchedFrame.REUSABLE_OFFSET;
            } while (unsafe.getObjectVolatile(frame, offset) == Markers.REUSABLE_CLAIMED);
            // The slot is read again after the wait. Only a CancellableFrame found there has its
            // child detached, and any other value is left alone.
            Object state = unsafe.getObjectVolatile(frame, offset);
            CancellableFrame cancellableFrame;
            if (state instanceof CancellableFrame) {
                cancellableFrame = (CancellableFrame) state;
            } else {
                cancellableFrame = null;
            }
            if (cancellableFrame != null) {
                cancellableFrame.detachChild();
            }
        }
        // Set even when nothing was detached above.
        this.continuation = EmptyContinuations.INSTANCE;
    }

    public ScopedNode(Continuable continuation, ScopeContext scopeContext) {
        super(continuation);
        this.context = scopeContext;
    }
}
