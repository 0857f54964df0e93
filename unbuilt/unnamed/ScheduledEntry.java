/*
 * Immutable record of an index, a timestamp and a seekable flag, all fixed by the constructor.
 */
package unnamed;

public final class ScheduledEntry {

    public final int index ;
    public final long timestamp;

    public final boolean isSeekable;

    public ScheduledEntry(
        int index,
        long timestamp,
        boolean isSeekable
    ) {
        this.timestamp = timestamp;
        this.isSeekable = isSeekable;
        this.index = index;
    }
}
