/*
 * A continuation for FlowTransform.o: on resumption it stores the result, sets the top bit of
 * label and calls o again, passing itself.
 */
package unnamed;

public final class SuspendContinuation2 extends ScopedNode {
    public final FlowTransform owner;
    public Object result;
    public int label;

    public SuspendContinuation2(FlowTransform owner, r60 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object t(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.o(null, this);
    }
}
