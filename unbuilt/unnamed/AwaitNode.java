/*
 * A node factory whose await call creates an f10 job lazily, then either returns at once if the
 * job has finished or suspends the caller until it does. The factory builds SuspendNode instances
 * and its updateNode changes nothing. Equality is identity, paired with a fixed hash.
 */
package unnamed;

public final class AwaitNode extends NodeFactory {
    public f10 job;
    public SuspendNode owner;

    @Override // unnamed.NodeFactory
    public final NodeBase createNode() {
        return new SuspendNode(this);
    }

    @Override // unnamed.NodeFactory
    public final void updateNode(NodeBase base) {
        SuspendNode node = (SuspendNode) base;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public final int hashCode() {
        return 234;
    }

    // Creates the job on first use, then waits until it completes.
    public final Object await(ScopedNode scope) {
        f10 job = this.job;
        if (job == null) {
            job = new f10(true);
            job.Q(null);
            this.job = job;
            SuspendNode node = this.owner;
            // When the owner's w flag is set, a TaskDispatcher for the owner and its y stage is
            // handed to pw.L and the returned value is kept in node.x.
            if (node != null && node.w) {
                AwaitNode stage = node.y;
                node.x = pw.L(node, new TaskDispatcher(node, stage, (byte) 9));
            }
        }
        Object result;
        while (true) {
            // A non-h81 state ends the loop: an i10 state has its throwable rethrown, and any
            // other state is unwrapped by hq3.l0.
            Object state = job.N();
            if (!(state instanceof h81)) {
                if (state instanceof i10) {
                    throw sneakyThrow(((i10) state).a);
                }
                result = hq3.l0(state);
                break;
            }
            // A negative b0 result sends the loop back to read the state again; otherwise a
            // continuation is registered on the job's completion and the caller suspends.
            if (job.b0(state) >= 0) {
                ud1 continuation = new ud1(su.C(scope), job);
                continuation.v();
                gi0 handle = LayoutAwareCallbacks.H(job, true, new pq2(continuation));
                continuation.y(new wu(handle, (byte) 1));
                result = continuation.t();
                break;
            }
        }
        // Only the suspension marker is passed through; any completed value is replaced by ds3.a.
        return result == j70.COROUTINE_SUSPENDED ? result : ds3.a;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
