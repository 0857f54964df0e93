/*
 * Holds the saved state of a suspended call; continueWith stores the result, sets the top bit of
 * resumeLabel to mark a resumption and calls SuspendHelpers.resume again with itself.
 */
package unnamed;

public final class ResumingContinuation extends ContinuationBase {
    public Object result;
    public ScopeState scope;
    public OwnerState owner;
    public int resumeLabel;

    @Override
    public final Object continueWith(Object obj) {
        this.result = obj;
        this.resumeLabel |= Integer.MIN_VALUE;
        return SuspendHelpers.resume(null, 0L, this);
    }

    public ResumingContinuation(Completion completion) {
        super(completion);
    }
}
