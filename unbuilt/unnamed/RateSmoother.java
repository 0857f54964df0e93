/*
 * Keeps an exponentially smoothed ratio of how far a value advances per unit of time, clamped to a
 * range that starts as [0, 1]. update derives the ratio from the change since the previous call
 * and blends it into the average. reset and setMultiplier return the average to the range's upper
 * bound and forget the previous point.
 */
package unnamed;

import android.util.Range;

public final class RateSmoother {
    public Range range = new Range(Double.valueOf(0.0d), Double.valueOf(1.0d));
    /**
     * Long.MIN_VALUE + 1 marks that no previous point is stored, and update rejects this value as
     * input.
     */
    public long lastTimeUs = -9223372036854775807L;
    public long lastValueUs = -9223372036854775807L;
    public double smoothedRatio = ((Double) range.getUpper()).doubleValue();

    public final void update(long timeUs, long valueUs) {
        Checks.checkArgument(timeUs != -9223372036854775807L);
        Checks.checkArgument(valueUs != -9223372036854775807L);
        long previousTimeUs = this.lastTimeUs;
        long previousValueUs;
        double d;
        // Without a previous point, or when the time has not changed, the upper bound is used
        // instead of dividing. Otherwise a time step of 1000 with a value step of 500 gives 0.5.
        if (previousTimeUs != -9223372036854775807L && (previousValueUs = this.lastValueUs) != -9223372036854775807L && timeUs != previousTimeUs) {
            d = ((double) (valueUs - previousValueUs)) / ((double) (timeUs - previousTimeUs));
        } else {
            d = ((Double) this.range.getUpper()).doubleValue();
        }
        // Exponential moving average of the clamped ratio.
        this.smoothedRatio = ((Double) this.range.clamp(Double.valueOf(d))).doubleValue() * 0.20000000298023224d + this.smoothedRatio * 0.800000011920929d;
        this.lastTimeUs = timeUs;
        this.lastValueUs = valueUs;
    }

    public final void reset() {
        this.smoothedRatio = ((Double) this.range.getUpper()).doubleValue();
        this.lastTimeUs = -9223372036854775807L;
        this.lastValueUs = -9223372036854775807L;
    }

    public final void setMultiplier(float f) {
        boolean z = true;
        if (f <= 0.0f) {
            z = false;
        }
        Checks.checkArgument(z);
        // A multiplier of 2 caps ratios at 0.5; zero or negative multipliers fail the argument
        // check.
        this.range = new Range(Double.valueOf(0.0d), Double.valueOf(1.0d / ((double) f)));
        reset();
    }
}
