/*
 * Builds per-track seek data for a stream whose sample times are counted in fixed steps. The
 * constructor derives a sample-entry type and codec tag from the track type and index, and fixes
 * the time scale. sampleTimes and sampleOffsets hold each stored sample's step count and byte
 * position. getSeekPoints turns a time in microseconds into the stored samples around it.
 */
package unnamed;

import java.math.RoundingMode;

public final class SampleTable {
    public final StreamHeader format;
    public int searchHint;
    public final long frameDurationUs;
    public final boolean isVideo;
    public final TrackSink output;
    public final int codecTag;
    public final int sampleEntryType;
    public int cursor;
    public int lastIndexHint;
    public int pendingIndex;
    public long[] sampleOffsets;
    public int[] sampleTimes;
    public long durationUs;
    public int sampleCount;
    public int timeScale;

    public SampleTable(int trackIndex, StreamHeader format, TrackSink output, boolean isVideo) {
        int streamLength = format.length;
        this.format = format;
        this.isVideo = isVideo;
        int inputType = format.getTrackType();
        // Only track types 1 and 2 are accepted; type 2 selects the other prefix and is the only
        // type given a codec tag, while the rest get -1.
        Checks.checkArgument(inputType == 1 || inputType == 2);
        int prefix = inputType == 2 ? 1667497984 : 1651965952;
        // Two ASCII digits of the track index.
        int trackDigits = ((trackIndex % 10) + 48) << 8 | ((trackIndex / 10) + 48);
        this.sampleEntryType = prefix | trackDigits;
        // The value is length × scale × 1,000,000 / rate in microseconds, rounded down; dividing
        // it by timeScale, which is the same length, gives the time of one step.
        this.frameDurationUs = MediaUtil.scaleLargeValue((long) streamLength, format.scale * 1000000L, format.rate, RoundingMode.DOWN);
        this.output = output;
        this.codecTag = inputType == 2 ? trackDigits | 0x62640000 : -1;
        this.durationUs = -1;
        // Both tables start with room for 512 samples, and sampleCount tells how many are filled.
        this.sampleOffsets = new long[512];
        this.sampleTimes = new int[512];
        this.timeScale = streamLength;
    }

    public final SeekPosition getPointAt(int i) {
        // The step is found by integer division first: 10,000,000 µs over a time scale of 250
        // gives 40,000 µs, so sample time 5 maps to 200,000 µs.
        return new SeekPosition((this.frameDurationUs / ((long) this.timeScale)) * ((long) this.sampleTimes[i]), this.sampleOffsets[i]);
    }

    public final SeekRange getSeekPoints(long j) {
        // With no samples, both seek points are time 0 at position durationUs.
        if (this.sampleCount == 0) {
            SeekPosition start = new SeekPosition(0, this.durationUs);
            return new SeekRange(start, start);
        }
        // The requested time is turned into a step count by truncating division; binarySearchFloor
        // then finds the stored sample at or below it, and an exact hit returns that single point.
        int i = (int) (j / (this.frameDurationUs / ((long) this.timeScale)));
        int floorIndex = MediaUtil.binarySearchFloor(this.sampleTimes, i, true, true);
        if (this.sampleTimes[floorIndex] == i) {
            SeekPosition pointAt = getPointAt(floorIndex);
            return new SeekRange(pointAt, pointAt);
        }
        SeekPosition pointAt2 = getPointAt(floorIndex);
        int nextIndex = floorIndex + 1;
        if (nextIndex < this.sampleOffsets.length) {
            return new SeekRange(pointAt2, getPointAt(nextIndex));
        }
        return new SeekRange(pointAt2, pointAt2);
    }
}
