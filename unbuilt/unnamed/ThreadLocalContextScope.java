/*
 * A coroutine scope that manages thread-context state around resuming its delegate continuation.
 * When the continuation's context has no dispatcher interceptor, the constructor captures the
 * context's thread state and stores the context and that state in a thread-local through
 * setContext. The next resumeWith restores and clears that pair, then updates the delegate's
 * context around the delegate call and restores it afterward. isContextRestored clears the
 * thread-local and reports whether the stored pair was still present.
 */
package unnamed;

public final class ThreadLocalContextScope extends ScopeBase {
    public final ThreadLocal contextHolder = new ThreadLocal();
    /**
     * Set when setContext runs and never cleared, so every later resume checks the thread-local.
     */
    private volatile boolean threadLocalIsSet;

    public ThreadLocalContextScope(Continuation continuation, ExecContext context) {
        // An undispatched marker is added to the context when it is missing, so this scope's
        // context always carries one.
        super(continuation, context.createProvider(UndispatchedMarker.INSTANCE) == null ? context.wrapContent(UndispatchedMarker.INSTANCE) : context);
        // The context's thread state is captured by updating it and immediately restoring it, and
        // the returned old state is stored for the next resume.
        if (!(continuation.f().createProvider(InterceptorKey.KEY) instanceof Dispatcher)) {
            Object oldState = ThreadContexts.update(context, null);
            ThreadContexts.restore(context, oldState);
            setContext(context, oldState);
        }
    }

    public final boolean isContextRestored() {
        // Returns false only when a pair was stored at some point and the holder is now empty. The
        // thread-local entry is cleared on every call either way.
        boolean z = this.threadLocalIsSet && this.contextHolder.get() == null;
        this.contextHolder.remove();
        return !z;
    }

    public final void setContext(ExecContext context, Object obj) {
        this.threadLocalIsSet = true;
        this.contextHolder.set(new AlarmCandidate(context, obj));
    }

    @Override
    public final void resumeWith(Object obj) {
        if (this.threadLocalIsSet) {
            // Any stored context and state are restored before the delegate runs, and the entry is
            // then removed so it applies only once.
            AlarmCandidate alarmCandidate = (AlarmCandidate) this.contextHolder.get();
            if (alarmCandidate != null) {
                ThreadContexts.restore((ExecContext) alarmCandidate.first, alarmCandidate.second);
            }
            this.contextHolder.remove();
        }
        Object result = NodeCoordinator.unwrapResult(obj);
        Continuation continuation = this.delegate;
        ExecContext context = continuation.f();
        ThreadLocalContextScope undispatched = null;
        Object oldState = ThreadContexts.update(context, null);
        // A tracked scope is looked up only when updating the context returns a real old state.
        if (oldState != ThreadContexts.NO_STATE) {
            undispatched = UndispatchedSupport.track(continuation, context, oldState);
        }
        try {
            this.delegate.h(result);
        } finally {
            // The old state is restored unless the tracked scope's check returns false.
            if (undispatched == null || undispatched.isContextRestored()) {
                ThreadContexts.restore(context, oldState);
            }
        }
    }
}
