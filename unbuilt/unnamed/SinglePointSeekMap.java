/*
 * Clock that is always ready and maps any time to a SeekPosition at offset 0, used for both halves
 * of the result. Its duration is a fixed constant.
 */
package unnamed;

public final class SinglePointSeekMap implements Clock {
    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final SeekResult getFrameAt(long timeUs) {
        SeekPosition position = new SeekPosition(timeUs, 0L);
        return new SeekResult(position, position);
    }

    @Override
    public final long getDurationMillis() {
        return -9223372036854775807L;
    }
}
