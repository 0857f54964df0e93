/*
 * Continuation node that records a resume value and hands itself back to its owner.
 */
package unnamed;

public final class ResumableNode extends ScopedNode {
    public ContinuationFrame frame;
    public ResumeState state;
    public Object result;
    public int bits;
    public final ResumableOwner owner;

    public ResumableNode(ResumableOwner owner, ScopedNode parent) {
        super(parent);
        this.owner = owner;
    }

    @Override
    public final Object resume(Object value) {
        this.result = value;
        // Sets the sign bit of bits, keeping the lower bits, before continueWith runs.
        this.bits |= Integer.MIN_VALUE;
        return this.owner.continueWith(this);
    }
}
