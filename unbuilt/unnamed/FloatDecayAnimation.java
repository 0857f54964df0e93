/*
 * Describes a float decay animation: its duration, its target, and its value and velocity at a
 * play time in nanoseconds.
 */
package unnamed;

public interface FloatDecayAnimation {

    long getDurationNanos(float initialValue);

    float getTargetValue();

    float interpolate(float range, float value);

    float getValueAtTime(long playTimeNanos, float initialValue);

    float getVelocityAtTime(float initialValue, float initialVelocity, long playTimeNanos);
}
