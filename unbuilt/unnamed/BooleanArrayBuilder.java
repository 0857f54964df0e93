/*
 * Collects booleans in a backing array that callers fill through the public fields, with size
 * counting the used prefix.
 */
package unnamed;

import java.util.Arrays;

/**
 可按需扩容的 boolean 数组构建器 (非线程安全)
*/
public final class BooleanArrayBuilder extends wk2 {
    public boolean[] bits;
    public int size;

    @Override
    public final Object a() {
        // Returns a new array trimmed to size, so later growth of bits doesn't change it.
        return Arrays.copyOf(bits, size);
    }

    @Override
    public final void b(int requiredCapacity) {
        if (bits.length < requiredCapacity) {
            // Doubles the length unless more is requested: length 10 with a request of 11 gives
            // 20, a request of 25 gives 25.
            boolean[] newBits = new boolean[requiredCapacity < bits.length * 2 ? bits.length * 2 : requiredCapacity];
            boolean[] currentBits = bits;
            System.arraycopy(currentBits, 0, newBits, 0, currentBits.length);
            bits = newBits;
        }
    }

    @Override
    public final int d() {
        return size;
    }
}
