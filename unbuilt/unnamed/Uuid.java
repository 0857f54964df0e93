/*
 * An immutable 128-bit id held as two longs. It is ordered as unsigned values, high half first,
 * equal when both halves match, and printed in the hyphenated 8-4-4-4-12 hex form.
 */
package unnamed;

import java.io.Serializable;

public final class Uuid implements Comparable, Serializable {
    public static final Uuid NIL = new Uuid(0, 0);
    public final long mostSigBits;
    public final long leastSigBits;

    @Override
    public final int compareTo(Object obj) {
        Uuid uuid = (Uuid) obj;
        // getClass throws a NullPointerException on a null argument before any field is read.
        uuid.getClass();
        if (this.mostSigBits != uuid.mostSigBits) {
            // unsigned comparison
            return Long.compare(this.mostSigBits ^ 0x8000000000000000L, uuid.mostSigBits ^ 0x8000000000000000L);
        }
        // Flipping the sign bit maps unsigned order onto signed order. For example, all-ones
        // becomes the largest value instead of -1, and 0 becomes the smallest.
        return Long.compare(this.leastSigBits ^ 0x8000000000000000L, uuid.leastSigBits ^ 0x8000000000000000L);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof Uuid) || this.mostSigBits != ((Uuid) obj).mostSigBits || this.leastSigBits != ((Uuid) obj).leastSigBits) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // XORs the two halves, so two ids with swapped halves get the same hash.
        return Long.hashCode(this.mostSigBits ^ this.leastSigBits);
    }

    @Override
    public final String toString() {
        // Fills 36 ASCII bytes: hex digits at indexes 0-7, 9-12, 14-17, 19-22 and 24-35, with a
        // hyphen (byte 45) at 8, 13, 18 and 23.
        byte[] bArr = new byte[36];
        HexWriter.writeHex(this.mostSigBits, bArr, 0, 0, 4);
        bArr[8] = 45;
        HexWriter.writeHex(this.mostSigBits, bArr, 9, 4, 6);
        bArr[13] = 45;
        HexWriter.writeHex(this.mostSigBits, bArr, 14, 6, 8);
        bArr[18] = 45;
        HexWriter.writeHex(this.leastSigBits, bArr, 19, 0, 2);
        bArr[23] = 45;
        HexWriter.writeHex(this.leastSigBits, bArr, 24, 2, 8);
        return new String(bArr, TextCharsets.HEX_CHARSET);
    }

    public Uuid(long mostSigBits, long leastSigBits) {
        this.mostSigBits = mostSigBits;
        this.leastSigBits = leastSigBits;
    }
}
