/*
 * Tracks a playback position as baseTime plus the real time elapsed since startTime, scaled by the
 * rate while running.
 */
package unnamed;

import android.os.SystemClock;

public final class PausableClock implements ClockControl {
    public long baseTime;
    public boolean running;
    public PlaybackRate rate;
    public long startTime;

    public final void setBaseTime(long j) {
        // Restarting startTime while running stops time already counted from being added on top of
        // the new base.
        this.baseTime = j;
        if (this.running) {
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public final PlaybackRate getRate() {
        return this.rate;
    }

    @Override
    public final void setRate(PlaybackRate playbackRate) {
        // The time so far, measured at the old rate, is folded into baseTime first, so only later
        // time uses the new rate.
        if (this.running) {
            setBaseTime(getTime());
        }
        this.rate = playbackRate;
    }

    @Override
    public final long getTime() {
        long time_;
        long j = this.baseTime;
        if (this.running) {
            long elapsed = SystemClock.elapsedRealtime() - this.startTime;
            PlaybackRate rate = this.rate;
            // At speed 1 the elapsed ms go through msToUs. Otherwise they are multiplied by
            // rate.scale.
            time_ = rate.speed == 1.0F ? TimeUtils.msToUs(elapsed) : elapsed * rate.scale;
            j += time_;
        }
        return j;
    }

    public final void start() {
        // Calling start while already running keeps the original start time.
        if (!this.running) {
            this.startTime = SystemClock.elapsedRealtime();
            this.running = true;
        }
    }
}
