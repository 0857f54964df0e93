/*
 * Holds a length, a flag and a code narrowed to short, so a code of 70000 becomes 4464.
 */
package unnamed;

public final class CompactEntry {
    public final short code;
    public final boolean flag;
    public final int length;

    public CompactEntry(int code, int length, boolean flag) {
        this.code = ((short) code);
        this.flag = flag;
        this.length = length;
    }
}
