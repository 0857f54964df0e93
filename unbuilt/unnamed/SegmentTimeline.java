/*
 * Stores timed cue groups in a list kept sorted by start time and answers queries for a playback
 * time: the active cues, the latest boundary at or before that time, and the next start or end
 * after it. Insertion walks back from the end and places each group after any others with an equal
 * start. Passed groups can be pruned from the front. Active groups are ordered by a two-key
 * comparator before their cues are flattened into one frozen list.
 */
package unnamed;

import java.util.ArrayList;

public final class SegmentTimeline implements CueStore {
    public static final CompoundComparator DEFAULT_CURVE;
    public final ArrayList segments = new ArrayList();

    static {
        // Active groups are sorted by a primary key, and by a secondary key when the primary key
        // ties.
        KeyedComparator primary = new KeyedComparator(new CueKeySelector((byte) 10), SortOrder.PRIMARY);
        DEFAULT_CURVE = new CompoundComparator(primary, new KeyedComparator(new CueKeySelector((byte) 11), SortOrder.SECONDARY));
    }

    public SegmentTimeline() {
    }

    @Override
    public final boolean addSegment(TimedCues cues, long timeUs) {
        long start = cues.startUs;
        // Both start and duration must differ from the sentinel -9223372036854775807, or
        // checkArgument rejects the group.
        Checks.checkArgument(start != -9223372036854775807L);
        Checks.checkArgument(cues.durationUs != -9223372036854775807L);
        // The return value says whether the time falls in the new group's half-open range. For
        // example, start 100 and end 200 give true at 150 and false at 200.
        boolean z = start <= timeUs && timeUs < cues.endUs;
        ArrayList arrayList = this.segments;
        // Scanning back from the last entry keeps starts sorted, and a group with an equal start
        // lands after the existing ones, so arrival order breaks ties. Adding groups in start
        // order costs one comparison each.
        int size = arrayList.size() - 1;
        while (true) {
            if (size < 0) {
                arrayList.add(0, cues);
                break;
            } else if (start >= ((TimedCues) arrayList.get(size)).startUs) {
                arrayList.add(size + 1, cues);
                break;
            } else {
                size--;
            }
        }
        return z;
    }

    @Override
    public final long getLatestEnd(long timeUs) {
        ArrayList arrayList = this.segments;
        // With no groups, or with a time before the first start, the sentinel is returned.
        if (arrayList.isEmpty() || timeUs < ((TimedCues) arrayList.get(0)).startUs) {
            return -9223372036854775807L;
        }
        long latest = ((TimedCues) arrayList.get(0)).startUs;
        // A group that ends at or before the time contributes its end, a group containing the time
        // contributes its start, and the first group starting after the time stops the scan.
        // Example: groups 0-100 and 50-300 at time 150 give max(100, 50) = 100.
        for (int i = 0; i < arrayList.size(); i++) {
            long start = ((TimedCues) arrayList.get(i)).startUs;
            long end = ((TimedCues) arrayList.get(i)).endUs;
            if (end <= timeUs) {
                latest = Math.max(latest, end);
            } else if (start > timeUs) {
                break;
            } else {
                latest = Math.max(latest, start);
            }
        }
        return latest;
    }

    @Override
    public final FrozenList getCues(long timeUs) {
        ArrayList arrayList = this.segments;
        if (arrayList.isEmpty() || timeUs < ((TimedCues) arrayList.get(0)).startUs) {
            return ArrayFrozenList.EMPTY;
        }
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            TimedCues cues = (TimedCues) arrayList.get(i);
            // The range is half-open, so a group ending exactly at the time is left out.
            if (timeUs >= cues.startUs && timeUs < cues.endUs) {
                arrayList2.add(cues);
            }
            // Because starts are sorted, no later group can contain the time once one group starts
            // after it.
            if (timeUs < cues.startUs) {
                break;
            }
        }
        FrozenListBuilder builder = FrozenList.newBuilder();
        // The output follows the comparator's order, not start order, because active groups are
        // re-sorted before their cues are appended.
        ArrayFrozenList sorted = FrozenList.sortedCopy(DEFAULT_CURVE, arrayList2);
        for (int i3 = 0; i3 < sorted.size; i3++) {
            builder.addAll(((TimedCues) sorted.get(i3)).cues);
        }
        return builder.build();
    }

    @Override
    public final long getNextTransition(long timeUs) {
        // Result is the smallest of two kinds of value: the ends of groups that contain the time,
        // and the first start after the time. If neither exists it returns Long.MIN_VALUE, not the
        // sentinel, which only marks "nothing found yet" here. Example: groups 0-100, 50-300 and
        // 400-500 at time 60 give min(100, 300, 400) = 100.
        int i = 0;
        long next = -9223372036854775807L;
        while (true) {
            ArrayList arrayList = this.segments;
            if (i >= arrayList.size()) {
                break;
            }
            long start = ((TimedCues) arrayList.get(i)).startUs;
            long end = ((TimedCues) arrayList.get(i)).endUs;
            // Groups that ended at or before the time are passed over without changing the result.
            if (timeUs >= start) {
                if (timeUs < end) {
                    if (next == -9223372036854775807L) {
                        next = end;
                    } else {
                        next = Math.min(next, end);
                    }
                }
                i++;
            } else {
                if (next == -9223372036854775807L) {
                    next = start;
                } else {
                    next = Math.min(next, start);
                }
                break;
            }
        }
        if (next != -9223372036854775807L) {
            return next;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final void removeSegmentsBefore(long timeUs) {
        int i = 0;
        while (true) {
            ArrayList arrayList = this.segments;
            if (i < arrayList.size()) {
                long start = ((TimedCues) arrayList.get(i)).startUs;
                // A group is removed only when the time is past both its start and its end, so a
                // group ending exactly at the time stays. Reaching a group that starts after the
                // time ends the scan. Example at time 150: group 0-100 is removed and group 50-300
                // stays.
                if (timeUs > start && timeUs > ((TimedCues) arrayList.get(i)).endUs) {
                    arrayList.remove(i);
                    // Stepping back before the shared increment keeps the index on the element
                    // that shifted into the removed slot.
                    i--;
                } else if (timeUs < start) {
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public final void clear() {
        this.segments.clear();
    }
}
