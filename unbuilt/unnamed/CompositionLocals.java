/*
 * Holds six shared composition locals, five built from a Factory and one static local built from a
 * Policy, plus a helper that reports a missing local by name.
 */
package unnamed;

public abstract class CompositionLocals {
    public static final CompositionLocal LocalFirst = new CompositionLocal(new Factory((byte) 4), (byte) 0);
    public static final CompositionLocal LocalSecond = new CompositionLocal(new Factory((byte) 5), (byte) 1);
    public static final StaticCompositionLocal LocalThird = new StaticCompositionLocal(new Policy((byte) 9));
    public static final CompositionLocal LocalFourth = new CompositionLocal(new Factory((byte) 6), (byte) 1);
    public static final CompositionLocal LocalFifth = new CompositionLocal(new Factory((byte) 7), (byte) 1);
    public static final CompositionLocal LocalSixth = new CompositionLocal(new Factory((byte) 8), (byte) 1);

    /**
     * Always throws; for example, an argument of X gives the message "CompositionLocal X not
     * present".
     */
    public static final void throwNotPresent(String str) {
        throw new IllegalStateException(("CompositionLocal " + str + " not present").toString());
    }
}
