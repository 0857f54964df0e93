/*
 * Measures against width and height constraints, binds to a clock, and can be disposed of; it also
 * provides a shared default.
 */
package unnamed;

public interface SubcomposeHost {
    HostDefault DEFAULT = new HostDefault((byte) 4);

    MeasuredItem measure(int widthConstraint, int heightConstraint);

    void dispose();

    void bindTo(Clock clock);
}
