/*
 * Continuation step that records the resumed result, sets the sign bit of label, and calls the
 * collector's o method again with itself.
 */
package unnamed;

public final class ContinuationWrapper extends s60 {
    public Object value;
    public int label;
    public final y6 collector;

    public ContinuationWrapper(y6 collector, r60 context) {
        super(context);
        this.collector = collector;
    }

    @Override
    public final Object t(Object result) {
        this.value = result;
        this.label |= 0x80000000;
        return collector.o(null, this);
    }
}
