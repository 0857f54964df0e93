package unnamed

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.time.LocalTime

/** The states a group moves through; the stored code is the ordinal. */
enum class AlarmState {
    DISABLED,
    ENABLED_UNDEFINED_DEFAULT,
    ENABLED_UNDEFINED_MANUAL,
    ENABLED_PENDING,
    ENABLED_ACTIVE,
    ENABLED_DISMISSED,
    ENABLED_IDLE,
    ENABLED_PRIMED,
}

/**
 * An alarm group as the groups table holds it: id, name, state and its day rules. It travels to
 * AlertService as EXTRA_GROUP_INFO.
 */
class GroupInfo(
    @JvmField val groupId: GroupId,
    @JvmField val name: String?,
    val state: AlarmState,
    val items: List<AlarmEvent>,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(groupId.upper)
        dest.writeLong(groupId.lower)
        dest.writeString(name)
        dest.writeInt(state.ordinal)
        dest.writeString(Json.encodeToString(items))
    }

    override fun toString() = "GroupInfo($groupId, $name, $state, $items)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupInfo> {
            override fun createFromParcel(source: Parcel) = GroupInfo(
                GroupId(source.readLong(), source.readLong()),
                source.readString(),
                AlarmState.entries[source.readInt()],
                Json.decodeFromString(source.readString()!!),
            )

            override fun newArray(size: Int) = arrayOfNulls<GroupInfo>(size)
        }
    }
}

/** A group with its listed times, in their stored order. */
data class GroupTimes(val alarm: GroupInfo, val times: List<AlarmTime>)

/** The time of day an alarm rings at. */
class AlarmDetails(@JvmField val time: LocalTime) {
    override fun equals(other: Any?) = other is AlarmDetails && other.time == time

    override fun hashCode() = time.hashCode()
}

/** What an alarm does when it rings, stored as JSON in alarms.features. */
@Serializable
sealed interface AlarmElement

@Serializable
class SoundSource(@JvmField val uri: String)

@Serializable
class SoundElement(@JvmField val source: SoundSource?) : AlarmElement

@Serializable
class VibrationElement : AlarmElement

/** One listed time of a group with what it does; travels to AlertService as EXTRA_ALARM_DATA. */
class AlarmTime(@JvmField val details: AlarmDetails, @JvmField val elements: List<AlarmElement>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(details.time.toSecondOfDay())
        dest.writeString(Json.encodeToString(elements))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlarmTime> {
            override fun createFromParcel(source: Parcel) = AlarmTime(
                AlarmDetails(LocalTime.ofSecondOfDay(source.readInt().toLong())),
                Json.decodeFromString(source.readString()!!),
            )

            override fun newArray(size: Int) = arrayOfNulls<AlarmTime>(size)
        }
    }
}
