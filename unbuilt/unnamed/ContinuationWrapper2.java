/*
 * Holds the suspended state of AnimationRunner.awaitAnimation. On resume it stores the result and
 * calls that method again with itself.
 */
package unnamed;

/** Continuation that resumes {@link AnimationRunner#awaitAnimation}. */
public final class ContinuationWrapper2 extends ScopedNode {

    public int label;
    public Object result;
    public final AnimationRunner owner;
    public Object argument;

    public ContinuationWrapper2(AnimationRunner owner, ScopedNode completion) {
        super(completion);
        this.owner = owner;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit of label is set here; the lower bits keep their value.
        label |= Integer.MIN_VALUE;
        return owner.awaitAnimation(this);
    }
}
