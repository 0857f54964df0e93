/*
 * Holds objects in a growable array of atomic references: reads use whichever backing array the
 * volatile field currently publishes, and a write past the end copies everything into a larger
 * array, places the new value and then publishes it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 基于 AtomicReferenceArray 的可扩容数组。set 超出长度时复制到更大的新数组，扩容本身不是原子的。
 */
public final class AtomicObjectArray {
    private volatile AtomicReferenceArray<Object> array;

    public AtomicObjectArray(int capacity) {
        array = new AtomicReferenceArray<Object>(capacity);
    }

    public int size() {
        return array.length();
    }

    public Object get(int index) {
        // The field is read once, so the length check and the lookup use the same backing array;
        // an index at or beyond the length returns null rather than throwing.
        AtomicReferenceArray<Object> currentArray = array;
        if (index < currentArray.length()) {
            return currentArray.get(index);
        }
        return null;
    }

    public void set(int index, f70 container) {
        AtomicReferenceArray<Object> currentArray = array;
        int oldLength = currentArray.length();
        if (index < oldLength) {
            currentArray.set(index, container);
        } else {
            // The new length is double the old one or just enough for the index, whichever is
            // larger: old length 4 with index 5 gives 8, with index 12 gives 13.
            int newLength = index + 1 < oldLength * 2 ? oldLength * 2 : index + 1;
            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(newLength);
            for (int i = 0; i < oldLength; i++) {
                newArray.set(i, currentArray.get(i));
            }
            newArray.set(index, container);
            array = newArray;
        }
    }
}
