/*
 * Continuation state for a suspending call on SuspendHost. On resume it stores the result, sets
 * the sign bit of label and calls host.m1 again with itself, so the call continues where it
 * stopped.
 */
package unnamed;

public final class SuspendingContinuation extends ScopedNode {
    public SuspendContext context2;
    public final SuspendHost host;
    public int label;
    public Object result;
    public SuspendScope scope;

    public SuspendingContinuation(SuspendHost host, ScopedNode parent) {
        super(parent);
        this.host = host;
    }

    @Override // unnamed.ScopedNode
    public final Object continueWithResult(Object result) {
        this.result = result;
        // Setting the sign bit keeps the low bits intact; for example, label 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.host.m1(null, this);
    }
}
