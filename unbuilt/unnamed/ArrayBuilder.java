/*
 * Collects objects into a growable array. When shared is set, the next write first copies the
 * array, so the old array is never changed. Every write goes through ensureCapacity, which sizes
 * the array with newCapacity.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;

public abstract class ArrayBuilder {
    public Object[] elements;
    public int size;
    public boolean shared;

    public ArrayBuilder(int capacity) {
        Checks.requireNonNegative("initialCapacity", capacity);
        this.elements = new Object[capacity];
        this.size = 0;
    }

    /**
     * minCapacity counts extra slots beyond size. The array is replaced when it must grow or is
     * still shared.
     */
    public final void ensureCapacity(int minCapacity) {
        int newCapacity = newCapacity(this.elements.length, this.size + minCapacity);
        if (newCapacity > this.elements.length || this.shared) {
            this.elements = Arrays.copyOf(this.elements, newCapacity);
            this.shared = false;
        }
    }

    public static int newCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            ErrorReporter.report("cannot store more than MAX_VALUE elements");
            return 0;
        } else if (minCapacity <= oldCapacity) {
            return oldCapacity;
        } else {
            // Example: old 10 needing 11 grows to 16. Old 4 needing 20 gives 7, which is too
            // small, so the next power of two, 32, is used. A negative result becomes MAX_VALUE.
            int updatedCapacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (updatedCapacity < minCapacity) {
                updatedCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            return updatedCapacity < 0 ? Integer.MAX_VALUE : updatedCapacity;
        }
    }

    public ArrayBuilder add(Object element) {
        this.append(element);
        return this;
    }

    public final void append(Object element) {
        // The getClass call throws NullPointerException for a null element before anything is
        // written.
        element.getClass();
        this.ensureCapacity(1);
        this.elements[this.size++] = element;
    }

    public final void addAll(Iterable elements) {
        if (elements instanceof Collection) {
            this.ensureCapacity(((Collection) elements).size());
            // After the space is reserved, an ArrayCopyable writes straight into the array and
            // returns the new size.
            if (elements instanceof ArrayCopyable) {
                this.size = ((ArrayCopyable) elements).copyInto(this.size, this.elements);
                return;
            }
        }
        for (Object item : elements) {
            add(item);
        }
    }
}
