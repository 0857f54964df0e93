/*
 * An immutable record of one text change: pre and post text, a start position, two packed range
 * values, a timestamp and a merge flag. The constructor classifies the edit as Insert, Delete or
 * Replace. For a Delete, getSource inspects the packed ranges to choose a source.
 */
package unnamed;

public final class TextEdit {
    public final int start;
    public final String preText;
    public final String postText;
    public final long startRange;
    public final long endRange;
    public final long timestamp;
    public final boolean merge;
    public final EditType type;
    public static final EditFactory DEFAULT = new EditFactory((byte) 1);

    // Bits 32 and 64 of mask select the defaults for timestamp and merge.
    public TextEdit(int start, String preText, String postText, long startRange, long endRange, long timestamp, boolean merge, int mask) {
        long t = (mask & 32) != 0 ? System.currentTimeMillis() : timestamp;
        // merge ends up true if either bit 64 or the argument is set; for example, mask 96 with
        // merge false gives the current time and true.
        boolean m = (mask & 64) != 0 || merge;
        
        this.start = start;
        this.preText = preText;
        this.postText = postText;
        this.startRange = startRange;
        this.endRange = endRange;
        this.timestamp = t;
        this.merge = m;
        
        // Both texts empty is rejected: fa1.n is called, and if it returns, throw null raises a
        // NullPointerException.
        if (preText.length() == 0 && postText.length() == 0) {
            fa1.n("Either pre or post text must not be empty");
            throw null;
        }
        // Insert has only post text and Delete only pre text; two non-empty texts, such as "a" to
        // "b", give Replace.
        this.type = (preText.length() == 0 && postText.length() > 0) ? EditType.Insert : (preText.length() > 0 && postText.length() == 0) ? EditType.Delete : EditType.Replace;
    }

    public final EditSource getSource() {
        EditType type = this.type;
        EditSource editSource = EditSource.NotByUser;
        if (type == EditType.Delete) {
            long end = this.endRange;
            if (CursorUtils.b(end)) {
                long start = this.startRange;
                if (CursorUtils.b(start)) {
                    // The upper 32 bits of each range are compared. When CursorUtils.b holds for
                    // both ranges, a start above the end gives Start and otherwise End.
                    if ((int)(start >> 32) > (int)(end >> 32)) {
                        return EditSource.Start;
                    }
                    return EditSource.End;
                }
                // If only the end passes CursorUtils.b, Inner needs both upper halves equal to
                // each other and to start. Any other case, including non-Delete edits, returns
                // NotByUser.
                int startPos = (int)(start >> 32);
                if (startPos == (int)(end >> 32) && startPos == this.start) {
                    return EditSource.Inner;
                }
            }
        }
        return editSource;
    }
}
