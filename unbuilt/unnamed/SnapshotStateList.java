/*
 * A mutable java.util.List whose contents live in a chain of StateListRecord versions, each
 * holding an immutable persistent list together with a modification count. Reads resolve the
 * record visible to the current snapshot and query its persistent list. Most mutators follow one
 * optimistic cycle: read modCount and value together, build a new persistent list, return early if
 * nothing changed, then pass the new list and captured count to StateListSupport.trySet on a
 * writable record, notify the write, and repeat while trySet fails. The list can also be written
 * to a Parcel and rebuilt through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class SnapshotStateList implements Parcelable, StateObject, List, RandomAccess, ObservableList {
    public static final Parcelable.Creator<SnapshotStateList> CREATOR;
    /**
     * Head of the record chain; the constructor sets it and prependStateRecord pushes new heads in
     * front.
     */
    public StateListRecord state;

    public SnapshotStateList(PersistentList persistentList) {
        // The first record is stamped with the current snapshot's id. Outside the global snapshot,
        // a second record with id 1 and the same list is chained behind it, so a record exists
        // apart from the one tied to the nested snapshot's id.
        Snapshot currentSnapshot = SnapshotKt.currentSnapshot();
        StateListRecord stateListRecord = new StateListRecord(currentSnapshot.getId(), persistentList);
        if (!(currentSnapshot instanceof GlobalSnapshot)) {
            stateListRecord.next = new StateListRecord(1L, persistentList);
        }
        this.state = stateListRecord;
    }

    @Override
    public final StateRecord getStateRecord() {
        // Returns the chain head unresolved; readers go through SnapshotKt.readable or
        // currentRecord to pick the visible version.
        return this.state;
    }

    // Each mutator retries until the write is applied against the modification count it read.
    @Override
    public final boolean add(Object obj) {
        boolean trySet;
        do {
            int i;
            PersistentList persistentList;
            // modCount and value are read as one pair under this lock, so the count given to
            // trySet matches the list the new value was built from.
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            PersistentList add = persistentList.withAdded(obj);
            // If adding leaves the list equal, nothing is written or notified and false is
            // returned.
            if (add.equals(persistentList)) {
                return false;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            // The writable record is obtained and trySet runs under the snapshot lock, in that
            // order, using the modCount captured above.
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                trySet = StateListSupport.trySet((StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot), i, add, true);
            }
            // notifyWrite runs after the lock is released and on every attempt, including ones
            // where trySet fails and the loop retries.
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
        return true;
    }

    @Override
    public final boolean addAll(Collection collection) {
        boolean trySet;
        do {
            int i;
            PersistentList persistentList;
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            PersistentList addAll = persistentList.withAddedAll(collection);
            // An empty collection leaves the list equal, so false is returned with no write.
            if (Equality.areEqual(addAll, persistentList)) {
                return false;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                StateListRecord stateListRecord4 = (StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot);
                trySet = StateListSupport.trySet(stateListRecord4, i, addAll, true);
            }
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
        return true;
    }

    public final void removeRange(int i, int i2) {
        boolean trySet;
        do {
            int i3;
            PersistentList persistentList;
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i3 = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            // Uses a builder and java.util.List subList semantics, so the range is half-open:
            // removeRange(1, 3) on [a, b, c, d] leaves [a, d]. An empty range returns without
            // writing.
            PersistentListBuilder persistentListBuilder = persistentList.builder();
            persistentListBuilder.subList(i, i2).clear();
            PersistentList build = persistentListBuilder.build();
            if (Equality.areEqual(build, persistentList)) {
                return;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                StateListRecord stateListRecord4 = (StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot);
                trySet = StateListSupport.trySet(stateListRecord4, i3, build, true);
            }
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
    }

    @Override
    public final void clear() {
        // Unlike the other mutators, clear reads no modCount and never retries; it overwrites the
        // writable record with the empty vector and bumps both counters.
        StateListRecord stateListRecord = this.state;
        stateListRecord.getClass();
        Snapshot snapshot;
        synchronized (SnapshotKt.lock) {
            snapshot = SnapshotKt.currentSnapshot();
            StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.writableRecord(stateListRecord, this, snapshot);
            // Both counters rise together under the list lock, so code that pairs modCount with
            // value under that lock never sees the new value with the old count.
            synchronized (StateListSupport.lock) {
                stateListRecord2.value = PersistentVectorKt.emptyVector;
                stateListRecord2.modCount++;
                stateListRecord2.updateCount++;
            }
        }
        // The write is notified even when the list was already empty.
        SnapshotKt.notifyWrite(snapshot, this);
    }

    @Override
    public final boolean contains(Object obj) {
        // Each read goes through currentRecord and queries that record's persistent list, so a
        // single call sees one version.
        return StateListSupport.currentRecord(this).value.contains(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return StateListSupport.currentRecord(this).value.containsAll(collection);
    }

    @Override
    public final void prependStateRecord(StateRecord stateRecord) {
        stateRecord.next = this.state;
        // The cast means only a StateListRecord can become the head; any other record type throws
        // ClassCastException.
        this.state = (StateListRecord) stateRecord;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final Object get(int i) {
        Object obj = StateListSupport.currentRecord(this).value.get(i);
        return obj;
    }

    @Override
    public final int indexOf(Object obj) {
        return StateListSupport.currentRecord(this).value.indexOf(obj);
    }

    @Override
    public final boolean isEmpty() {
        return StateListSupport.currentRecord(this).value.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        // Iteration starts at index 0 through the snapshot-aware list iterator.
        return listIterator();
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return StateListSupport.currentRecord(this).value.lastIndexOf(obj);
    }

    @Override // java.util.List
    public final ListIterator listIterator() {
        // The iterator receives this list and a start index; listIterator(int) passes its argument
        // the same way.
        return new SnapshotListIterator(this, 0);
    }

    @Override
    public final boolean remove(Object obj) {
        boolean trySet;
        do {
            int i;
            PersistentList persistentList;
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            PersistentList removeAt = persistentList;
            // Only the first occurrence is removed, so removing b from [a, b, b] gives [a, b]. If
            // obj is absent, the list stays equal and false is returned.
            int indexOf = removeAt.indexOf(obj);
            if (indexOf != -1) {
                removeAt = removeAt.removeAt(indexOf);
            }
            if (removeAt.equals(persistentList)) {
                return false;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                trySet = StateListSupport.trySet((StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot), i, removeAt, true);
            }
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        boolean trySet;
        do {
            int i;
            PersistentList persistentList;
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            // The filter built from the collection decides which elements go; if none do, false is
            // returned without a write.
            PersistentList removeAll = persistentList.removeAll(new CollectionFilter(collection, (byte) 0));
            if (Equality.areEqual(removeAll, persistentList)) {
                return false;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                StateListRecord stateListRecord4 = (StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot);
                trySet = StateListSupport.trySet(stateListRecord4, i, removeAll, true);
            }
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
        return true;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        // Delegates to StateListSupport.updateWhere with a filter over the collection instead of
        // running the retry loop here.
        return StateListSupport.updateWhere(this, new CollectionFilter(collection, (byte) 2));
    }

    @Override
    public final Object set(int i, Object obj) {
        // The old element is read once before the loop, so it is what gets returned even if the
        // write is retried.
        Object obj2 = get(i);
        boolean trySet;
        do {
            int i2;
            PersistentList persistentList;
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i2 = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            PersistentList set = persistentList.withSet(i, obj);
            // Setting an equal element leaves the list equal, and the old value is returned with
            // no write or notify.
            if (set.equals(persistentList)) {
                return obj2;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                StateListRecord stateListRecord4 = (StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot);
                // set passes false as trySet's last argument, while the structural changes in this
                // class pass true.
                trySet = StateListSupport.trySet(stateListRecord4, i2, set, false);
            }
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
        return obj2;
    }

    @Override
    public final int size() {
        return StateListSupport.currentRecord(this).value.getSize();
    }

    @Override // java.util.List
    public final List subList(int i, int i2) {
        // Accepts 0 <= i <= i2 <= size(); for example, with size 3, subList(1, 3) passes and
        // subList(2, 4) calls Checks.fail.
        if (!(i >= 0 && i <= i2 && i2 <= size())) {
            Checks.fail("fromIndex or toIndex are out of bounds");
        }
        return new SnapshotSubList(this, i, i2);
    }

    @Override
    public final Object[] toArray() {
        // Delegates array conversion to ArrayUtils with this list as the source.
        return ArrayUtils.toArray(this);
    }

    @Override
    public final String toString() {
        StateListRecord stateListRecord = this.state;
        stateListRecord.getClass();
        // Reads the record directly through SnapshotKt.readable. hashCode is not overridden here,
        // so the suffix comes from Object.hashCode.
        PersistentList persistentList = ((StateListRecord) SnapshotKt.readable(stateListRecord)).value;
        return "SnapshotStateList(value=" + persistentList + ")@" + hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        PersistentList persistentList = StateListSupport.currentRecord(this).value;
        // The size is written first, then each element with writeValue, so elements must be types
        // that Parcel.writeValue accepts.
        int size = persistentList.getSize();
        parcel.writeInt(size);
        int i2 = 0;
        while (i2 < size) {
            Object obj = persistentList.get(i2);
            parcel.writeValue(obj);
            i2++;
        }
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        return ArrayUtils.toArray(this, objArr);
    }

    @Override // java.util.List
    public final ListIterator listIterator(int i) {
        return new SnapshotListIterator(this, i);
    }

    public SnapshotStateList() {
        // Starts from the shared empty vector.
        this(PersistentVectorKt.emptyVector);
    }

    @Override // java.util.List
    public final void add(int i, Object obj) {
        boolean trySet;
        do {
            int i2;
            PersistentList persistentList;
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i2 = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            PersistentList add = persistentList.withAdded(i, obj);
            // An insert that leaves the list equal returns without writing.
            if (add.equals(persistentList)) {
                return;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                StateListRecord stateListRecord4 = (StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot);
                trySet = StateListSupport.trySet(stateListRecord4, i2, add, true);
            }
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
    }

    @Override // java.util.List
    public final boolean addAll(int i, Collection collection) {
        // Inserts at index i by passing an operation object to updateWhere rather than running the
        // inline loop.
        return StateListSupport.updateWhere(this, new AddAllAtIndexOp(i, collection));
    }

    @Override // java.util.List
    public final Object remove(int i) {
        boolean trySet;
        // The element to return is read before the loop, as in set.
        Object obj = get(i);
        do {
            int i2;
            PersistentList persistentList;
            synchronized (StateListSupport.lock) {
                StateListRecord stateListRecord = this.state;
                stateListRecord.getClass();
                StateListRecord stateListRecord2 = (StateListRecord) SnapshotKt.readable(stateListRecord);
                i2 = stateListRecord2.modCount;
                persistentList = stateListRecord2.value;
            }
            persistentList.getClass();
            PersistentList removeAt = persistentList.removeAt(i);
            // If removeAt leaves the list unchanged, the previously read element is returned with
            // no write.
            if (removeAt.equals(persistentList)) {
                return obj;
            }
            StateListRecord stateListRecord3 = this.state;
            stateListRecord3.getClass();
            Snapshot snapshot;
            synchronized (SnapshotKt.lock) {
                snapshot = SnapshotKt.currentSnapshot();
                StateListRecord stateListRecord4 = (StateListRecord) SnapshotKt.writableRecord(stateListRecord3, this, snapshot);
                trySet = StateListSupport.trySet(stateListRecord4, i2, removeAt, true);
            }
            SnapshotKt.notifyWrite(snapshot, this);
        } while (!trySet);
        return obj;
    }

    static {
        // CREATOR is the Parcelable factory that rebuilds instances from parcels.
        SnapshotStateListCreator snapshotStateListCreator = new SnapshotStateListCreator();
        CREATOR = snapshotStateListCreator;
    }
}
