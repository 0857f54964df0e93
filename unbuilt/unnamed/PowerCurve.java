/*
 * Raises a non-negative input to a power. Mode 0 uses the reciprocal of the exponent and any other
 * mode uses the exponent itself, so the two modes undo each other for non-negative inputs.
 */
package unnamed;

/**
 * Power curve transformation
 */
public final class PowerCurve implements DoubleTransform {

    public final byte mode;
    public final double exponent;

    public PowerCurve(double exponent, byte mode) {
        this.mode = mode;
        this.exponent = exponent;
    }

    @Override
    public final double transform(double input) {
        switch (mode) {
            case 0: {
                // Negative inputs clamp to 0. For example, with exponent 2 this mode maps 9 to 3
                // and the other mode maps 3 back to 9.
                double clamped = input < 0.0 ? 0.0 : input;
                return Math.pow(clamped, 1.0 / exponent);
            }
            default: {
                double clamped = input < 0.0 ? 0.0 : input;
                return Math.pow(clamped, exponent);
            }
        }
    }
}
