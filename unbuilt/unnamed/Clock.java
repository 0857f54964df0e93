/*
 * A time source that gives the frame at a time, a duration and readiness. It reports not paused
 * unless an implementation overrides that.
 */
package unnamed;

public interface Clock {
    Frame getFrameAt(long time);

    long getDurationMillis();

    boolean isReady();

    default boolean isPaused() {
        return false;
    }
}
