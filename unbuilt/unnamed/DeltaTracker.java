/*
 * Sums deltas into total and latches changed once any positive delta arrives; zero or negative
 * deltas never clear it.
 */
package unnamed;

public final class DeltaTracker {
    public boolean changed;
    public int total;

    public boolean hasDelta;
    public int count;

    public DeltaOwner owner;

    public DeltaTracker(DeltaOwner owner) {
        super();
        this.owner = owner;
    }

    public final void accumulate(int delta) {
        this.changed |= (delta > 0);
        this.total += delta;
    }
}
