/*
 * Presents an int array as a read-only Collection of UIntValue elements. Queries read the array
 * directly, and iteration uses an ArrayIterator over it. Every mutating method throws
 * UnsupportedOperationException. The array is kept as passed in, so changes made to it elsewhere
 * show through.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class ReadOnlyUIntCollection implements Collection, ReadOnlyMarker {
    /**
     * Backing array whose length is the collection size; an empty array gives an empty collection.
     */
    public final int[] storage;

    public ReadOnlyUIntCollection(int[] storage) {
        this.storage = storage;
    }

    public final boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean contains(Object element) {
        // Only UIntValue elements can match; any other object, including null, gives false.
        if (!(element instanceof UIntValue)) {
            return false;
        }
        return ArrayUtils.contains(((UIntValue) element).data, this.storage);
    }

    public final boolean containsAll(Collection collection) {
        // getClass forces a NullPointerException for a null argument before any other work.
        collection.getClass();
        // An empty argument counts as contained, as the Collection contract requires.
        if (collection.isEmpty()) {
            return true;
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // A single element that is not a UIntValue, or whose data is not in the array, ends
            // the check with false at once.
            if (!(next instanceof UIntValue)) {
                return false;
            }
            if (!ArrayUtils.contains(((UIntValue) next).data, this.storage)) {
                return false;
            }
        }
        return true;
    }

    public final boolean equals(Object other) {
        if (other instanceof ReadOnlyUIntCollection) {
            return this.storage.equals(((ReadOnlyUIntCollection) other).storage);
        }
        return false;
    }

    public final int hashCode() {
        return Arrays.hashCode(this.storage);
    }

    public final boolean isEmpty() {
        return this.storage.length == 0;
    }

    public final Iterator iterator() {
        return new ArrayIterator(this.storage, (byte) 6);
    }

    public final boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final int size() {
        return this.storage.length;
    }

    public final Object[] toArray() {
        return CollectionArrays.toArray(this);
    }

    public final Object[] toArray(Object[] array) {
        // Same null check on the target array before delegating.
        array.getClass();
        return CollectionArrays.toArray(this, array);
    }

    public final String toString() {
        // For example, storage {1, 2} prints UIntArray(storage=[1, 2]).
        return "UIntArray(storage=" + Arrays.toString(this.storage) + ")";
    }
}
