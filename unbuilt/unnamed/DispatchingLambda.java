/*
 * Captures the arguments of one of two composable calls and replays them when invoked with a b11
 * scope and an Integer. Tag 0 calls bv.j and any other tag calls kl3.k. Each call gets ib2.l0 of
 * the stored flags with bit 0 set.
 */
package unnamed;

public final class DispatchingLambda implements i01 {
    public final byte tag;
    public final Object arg0;
    public final int index;
    public final Object arg1;
    public final Object arg2;
    public final int flags;

    /**
     * Sets tag 1, so i routes these three objects to kl3.k.
     */
    public DispatchingLambda(nl3 first, qw1 second, hk3 third, int i, int i2) {
        tag = 1;
        arg0 = first;
        arg1 = second;
        arg2 = third;
        index = i;
        flags = i2;
    }

    /**
     * Sets tag 0, so i routes the target, method id, lambda and continuation to bv.j.
     */
    public DispatchingLambda(Object targetClass, int methodId, gk1 lambda, d20 continuation, int flags) {
        tag = 0;
        arg0 = targetClass;
        index = methodId;
        arg1 = lambda;
        arg2 = continuation;
        this.flags = flags;
    }

    // The tag selects which composable receives the stored arguments.
    @Override // unnamed.i01
    public final Object i(Object p1, Object p2) {
        switch (tag) {
            case 0: {
                gk1 lambda = (gk1) arg1;
                d20 continuation = (d20) arg2;
                // p2 must be a non-null Integer, since the cast and getClass fail otherwise; its
                // value is never used.
                b11 scope = (b11) p1;
                ((Integer) p2).getClass();
                
                // Flags are ORed with 1 before conversion, for example flags 6 become 7.
                bv.j(arg0, index, lambda, continuation, scope, ib2.l0(flags | 1));
                break;
            }
            default: {
                nl3 first = (nl3) arg0;
                qw1 second = (qw1) arg1;
                hk3 third = (hk3) arg2;
                b11 scope = (b11) p1;
                ((Integer) p2).getClass();
                
                kl3.k(first, second, third, index, scope, ib2.l0(flags | 1));
                break;
            }
        }
        
        // The same ds3.a is returned whichever tag ran.
        return ds3.a;
    }
}
