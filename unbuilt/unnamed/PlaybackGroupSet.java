/*
 * Bundles parallel per-group arrays of states, tracks, times, names and configs with a group
 * count, and derives each group's Uri from its track. The constructor requires the state, track
 * and config arrays to have equal length, but times and names are not checked. findNextStateIndex
 * scans the state array. equals and hashCode compare the stored arrays by content and leave out
 * the derived Uri array.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;

public final class PlaybackGroupSet {
    public final Uri[] groupUris;
    public final MediaEntry[] groupTracks;
    public final int[] groupStates;
    public final long[] groupTimes;
    public final String[] groupNames;
    public final GroupConfig[] groupConfigs;

    public final int groupCount;

    static {
        ListFactory.of(0, 1, 2, 3, 4);
        ListFactory.of(5, 6, 7, 8, 9);
        KeyUtils.keyOf(10);
        KeyUtils.keyOf(11);
    }

    public PlaybackGroupSet(int groupCount, int[] stateArray, MediaEntry[] trackArray, long[] timeArray, String[] nameArray, GroupConfig[] formatArray) {
        boolean z;
        boolean z2 = true;
        if (stateArray.length == trackArray.length) {
            z = true;
        } else {
            z = false;
        }
        Checks.checkArgument(z);
        if (stateArray.length != formatArray.length) {
            z2 = false;
        }
        Checks.checkArgument(z2);
        this.groupCount = groupCount;
        this.groupStates = stateArray;
        this.groupTracks = trackArray;
        this.groupTimes = timeArray;
        Uri[] uriArr = new Uri[trackArray.length];
        for (int i = 0; i < uriArr.length; i++) {
            MediaEntry entry = trackArray[i];
            // A null track yields a null Uri at the same index, so the Uri array always matches
            // the track array's length.
            uriArr[i] = entry == null ? null : entry.localConfig.uri;
        }
        this.groupUris = uriArr;
        this.groupNames = nameArray;
        this.groupConfigs = formatArray;
    }

    /**
     * Returns the first index after lastIndex whose state is 0 or 1, or the array length when none
     * remains. For states [2, 0, 3, 1], lastIndex 1 skips index 2 and returns 3, and lastIndex 3
     * returns 4. Passing -1 starts the scan at index 0.
     */
    public final int findNextStateIndex(int lastIndex) {
        do {
            lastIndex++;
            if (lastIndex >= this.groupStates.length) {
                return lastIndex;
            }
        } while (this.groupStates[lastIndex] != 0 && this.groupStates[lastIndex] != 1);
        return lastIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        PlaybackGroupSet result = (PlaybackGroupSet) other;
        return this.groupCount == result.groupCount && Arrays.equals(this.groupTracks, result.groupTracks) && Arrays.equals(this.groupStates, result.groupStates) && Arrays.equals(this.groupTimes, result.groupTimes) && Arrays.equals(this.groupNames, result.groupNames) && Arrays.equals(this.groupConfigs, result.groupConfigs);
    }

    @Override
    public final int hashCode() {
        int hash = (this.groupCount * 31 - 1) * 961;
        hash = (Arrays.hashCode(this.groupTracks) + hash) * 31;
        hash = (Arrays.hashCode(this.groupStates) + hash) * 31;
        hash = ((Arrays.hashCode(this.groupTimes) + hash) * 29791 + Arrays.hashCode(this.groupNames)) * 31;
        return (Arrays.hashCode(this.groupConfigs) + hash) * 31;
    }
}
