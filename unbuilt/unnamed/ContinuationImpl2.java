/*
 * Suspension frame for StepRunner.run. On resume it stores the incoming value, sets the top bit of
 * stateFlags, and calls run again with itself; the other fields are left for run to use.
 */
package unnamed;

public final class ContinuationImpl2 extends SuspendFrame {
    public final StepRunner owner;
    public Object pendingValue;
    public int stateFlags;
    public Bounds result;
    public int index;
    public int label;
    public Object[] savedStates;

    public ContinuationImpl2(StepRunner owner, SuspendFrame continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.pendingValue = value;
        this.stateFlags |= 0x80000000;
        return this.owner.run(null, this);
    }
}
