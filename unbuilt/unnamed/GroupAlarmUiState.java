/*
 * Value holder around a group list whose equality, hash and string form all come from that list
 * alone, so two states with equal lists compare equal. hashCode dereferences the list, so a null
 * list fails there.
 */
package unnamed;

import java.util.List;

public final class GroupAlarmUiState {

    public final List groupList;

    public GroupAlarmUiState(List groupList) {
        this.groupList = groupList;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupAlarmUiState)) {
            return false;
        }
        return Intrinsics.areEqual(this.groupList, ((GroupAlarmUiState) other).groupList);
    }

    @Override
    public final int hashCode() {
        return this.groupList.hashCode();
    }

    @Override
    public final String toString() {
        return "GroupAlarmUiState(groupList=" + this.groupList + ")";
    }
}
