/*
 * Presents a br1 map as a collection without copying it. Size, emptiness and clear pass straight
 * to the map, lookups use the map's g index search with its k value array, and single removals
 * call map.c() before deleting the slot with k(index). Adding throws in every case, while bulk
 * removal and retention call map.c() and then use the x0 base implementation.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

// kind 为 0 时是条目视图，否则是键视图
public final class MapView extends x0 {
   public final byte kind;
   public final br1 map;

   public MapView(br1 map, byte kind) {
      super(0);
      this.kind = kind;
      this.map = map;
   }

   @Override
   public final int a() {
      byte kind = this.kind;
      br1 map = this.map;
      switch (kind) {
      case 0:
         // Both kinds report map.r, since each key has exactly one entry.
         return map.r;
      default:
         return map.r;
      }
   }

   @Override
   public final boolean add(Object o) {
      switch (this.kind) {
      case 0:
         ((Map.Entry) o).getClass();
         throw new UnsupportedOperationException();
      default:
         throw new UnsupportedOperationException();
      }
   }

   @Override
   public final boolean addAll(Collection collection) {
      byte kind = this.kind;
      collection.getClass();
      switch (kind) {
      case 0:
         throw new UnsupportedOperationException();
      default:
         throw new UnsupportedOperationException();
      }
   }

   @Override
   public final void clear() {
      byte kind = this.kind;
      br1 map = this.map;
      switch (kind) {
      case 0:
         map.clear();
         return;
      default:
         map.clear();
         return;
      }
   }

   @Override
   public final boolean contains(Object o) {
      byte kind = this.kind;
      br1 map = this.map;
      switch (kind) {
      case 0:
         boolean found = false;
         // An entry matches only when g finds its key (a non-negative index) and the value stored
         // at that index equals the entry's value by vc1.n; a present key with a different value
         // gives false.
         if (o instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) o;
            int index = map.g(entry.getKey());
            if (index >= 0) {
               Object[] values = map.k;
               values.getClass();
               found = vc1.n(values[index], entry.getValue());
            }
         }
         return found;
      default:
         return map.containsKey(o);
      }
   }

   @Override
   public boolean containsAll(Collection collection) {
      switch (this.kind) {
      case 0:
         collection.getClass();
         // For entries, bulk containment goes to map.e; for keys, the x0 base implementation
         // checks each element.
         return this.map.e(collection);
      default:
         return super.containsAll(collection);
      }
   }

   @Override
   public final boolean isEmpty() {
      byte kind = this.kind;
      br1 map = this.map;
      switch (kind) {
      case 0:
         return map.isEmpty();
      default:
         return map.isEmpty();
      }
   }

   @Override
   public final Iterator iterator() {
      byte kind = this.kind;
      br1 map = this.map;
      switch (kind) {
      case 0:
         // The view's kind, 0 or 1, is passed on to yq1.
         return new yq1(map, (byte) 0);
      default:
         return new yq1(map, (byte) 1);
      }
   }

   @Override
   public final boolean remove(Object o) {
      byte kind = this.kind;
      boolean removed = true;
      br1 map = this.map;
      switch (kind) {
      case 0:
         if (o instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) o;
            // map.c() is called before the search on every removal path here.
            map.c();
            int entryIndex = map.g(entry.getKey());
            if (entryIndex >= 0) {
               Object[] values = map.k;
               values.getClass();
               // The entry is removed only if the value matches too; a key match with another
               // value leaves the map unchanged and returns false.
               if (vc1.n(values[entryIndex], entry.getValue())) {
                  map.k(entryIndex);
                  return removed;
               }
            }
         }
         return false;
      default:
         map.c();
         // For the key view, a negative index from g means the key is absent, so nothing is
         // removed and false is returned.
         int keyIndex = map.g(o);
         if (keyIndex < 0) {
            removed = false;
         } else {
            map.k(keyIndex);
         }
         return removed;
      }
   }

   @Override
   public final boolean removeAll(Collection collection) {
      byte kind = this.kind;
      br1 map = this.map;
      collection.getClass();
      switch (kind) {
      case 0:
         map.c();
         // map.c() runs before the bulk work is handed to the x0 base implementation.
         return super.removeAll(collection);
      default:
         map.c();
         return super.removeAll(collection);
      }
   }

   @Override
   public final boolean retainAll(Collection collection) {
      byte kind = this.kind;
      br1 map = this.map;
      collection.getClass();
      switch (kind) {
      case 0:
         map.c();
         return super.retainAll(collection);
      default:
         map.c();
         return super.retainAll(collection);
      }
   }
}
