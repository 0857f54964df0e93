/*
 * Continuation step that stores the resumed result, sets the sign bit of label, and calls va2.h
 * again with itself.
 */
package unnamed;

public final class SuspendContinuation extends s60 {
    public ic3 callback;
    public Object value;
    public int label;

    @Override
    public final Object t(final Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return va2.h(null, this);
    }

    public SuspendContinuation(r60 continuation) {
        super(continuation);
    }
}
