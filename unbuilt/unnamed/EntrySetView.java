/*
 * Presents a map's entries as a set whose lookups go to the backing view's map while removals go
 * through the owning multimap, so the owner's total value count stays in step. Size, emptiness and
 * clearing delegate to getBackingMap(). Bulk removal and retention fall back on per-entry remove,
 * or on the key set, when the superclass throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class EntrySetView extends SetBase {

    public final AsMapView backingMap;

    public EntrySetView(AsMapView backingMap) {
        this.backingMap = backingMap;
    }

    public final Map getBackingMap() {
        return backingMap;
    }

    @Override
    public final void clear() {
        getBackingMap().clear();
    }

    @Override
    public final boolean contains(Object o) {
        Collection entries = backingMap.map.entrySet();
        try {
            return entries.contains(o);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public final boolean isEmpty() {
        return getBackingMap().isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(backingMap);
    }

    @Override
    public final boolean remove(Object o) {
        // Membership is checked first, so the cast below only sees entries present in the map; any
        // other object returns false without touching the owner.
        if (contains(o)) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            Objects.requireNonNull(entry);
            MultimapBase owner = backingMap.owner;
            Object key = entry.getKey();
            Map ownerMap = owner.map;
            Object removed = null;
            try {
                // The key is removed from the owner's map, not this view's map. The returned value
                // collection is then emptied and its size subtracted from totalSize, so a key
                // holding 3 values lowers totalSize by 3.
                removed = ownerMap.remove(key);
            } catch (ClassCastException | NullPointerException e) {
                // keys the map rejects count as absent
            }
            Collection values = (Collection) removed;
            if (values != null) {
                int count = values.size();
                values.clear();
                owner.totalSize -= count;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        try {
            Objects.requireNonNull(collection);
            return super.removeAll(collection);
        } catch (UnsupportedOperationException unused) {
            // The fallback removes each element in turn, and the result is true if any single
            // removal succeeded.
            boolean z = false;
            for (Object obj : collection) {
                z |= remove(obj);
            }
            return z;
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        try {
            Objects.requireNonNull(collection);
            return super.retainAll(collection);
        } catch (UnsupportedOperationException unused) {
            // size the key set so it holds every entry without rehashing
            int capacity = collection.size();
            // Worked sizes: 2 elements give capacity 3, 12 give ceil(12 / 0.75) = 16, and 2^30 or
            // more clamp to Integer.MAX_VALUE.
            if (capacity < 3) {
                SizeChecks.checkNonNegative("expectedSize", capacity);
                capacity++;
            } else if (capacity < 1073741824) {
                capacity = (int) Math.ceil(capacity / 0.75);
            } else {
                capacity = Integer.MAX_VALUE;
            }
            HashSet b = new HashSet(capacity);
            for (Object obj : collection) {
                // Only objects that are present entries contribute their keys, so retaining
                // through the key set drops every key whose entry was not named.
                if (contains(obj) && obj instanceof Map.Entry) {
                    b.add(((Map.Entry) obj).getKey());
                }
            }
            return getBackingMap().keySet().retainAll(b);
        }
    }

    @Override
    public final int size() {
        return getBackingMap().size();
    }
}
