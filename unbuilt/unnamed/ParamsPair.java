/*
 * Immutable pair of an iu1 and a du1 value.
 */
package unnamed;

public final class ParamsPair {
    public final iu1 first;
    public final du1 second;

    public ParamsPair(iu1 first, du1 second) {
        this.first = first;
        this.second = second;
    }
}
