/*
 * Record of time bounds, playback-rate bounds and a count, plus an active flag, a pl3 tracker of
 * its own and a period value.
 */
package unnamed;

public final class PlaybackClock {

  /**
   * UNSET puts Long.MIN_VALUE + 1 in all four bounds and 0 in count; this is the same value period
   * starts with in every instance.
   */
  public static final PlaybackClock UNSET =
      new PlaybackClock(
          /* minTimeSinceEpochMs= */ -9223372036854775807L,
          /* maxTimeSinceEpochMs= */ -9223372036854775807L,
          /* minPlaybackRate= */ -9223372036854775807L,
          /* maxPlaybackRate= */ -9223372036854775807L,
          /* count= */ 0);

  public boolean active;
  public final long minTimeSinceEpochMs;
  public final long maxTimeSinceEpochMs;
  public final long minPlaybackRate;
  public long maxPlaybackRate;
  public int count;
  public final pl3 tracker;
  public long period;

  public PlaybackClock(
      long minTimeSinceEpochMs,
      long maxTimeSinceEpochMs,
      long minPlaybackRate,
      long maxPlaybackRate,
      int count) {
    this.minTimeSinceEpochMs = minTimeSinceEpochMs;
    this.maxTimeSinceEpochMs = maxTimeSinceEpochMs;
    this.minPlaybackRate = minPlaybackRate;
    this.maxPlaybackRate = maxPlaybackRate;
    this.count = count;
    // Each instance creates its own pl3 tracker, so clocks never share one.
    this.tracker = new pl3();
    this.period = -9223372036854775807L;
  }
}
