package unnamed

import android.net.Uri
import java.time.LocalTime

/** A group key as the relation loaders look up the alarms of a group. */
class AlarmCandidate(upper: Long, lower: Long) : GroupId(upper, lower) {
    @JvmField
    val groupUpper: Long = upper

    @JvmField
    val groupLower: Long = lower
}

/** A row of the alarms table. */
class AlarmEntry(
    @JvmField val alarmId: GroupId,
    @JvmField val groupId: GroupId,
    @JvmField val sortValue: Int,
    @JvmField val timestamp: Int,
    @JvmField val features: String,
) {
    override fun equals(other: Any?) = other is AlarmEntry && other.alarmId == alarmId && other.groupId == groupId &&
        other.sortValue == sortValue && other.timestamp == timestamp && other.features == features

    override fun hashCode() = alarmId.hashCode()

    override fun toString() = "AlarmEntry($alarmId, $groupId, $sortValue, $timestamp, $features)"
}

/** A row of the alerts table. */
data class AlertRecord(
    val index: Int,
    val groupId: GroupId,
    val notificationId: Int,
    val displayedName: String?,
    val displayedTimestamp: Int?,
    val snoozeAllowed: Boolean,
    val dismissAllowed: Boolean,
    val audioUri: String?,
    val vibrateSet: Boolean,
)

/** A row of the forewarns table: the group and its forewarn notification id. */
data class ForewarnRecord(val key: GroupId, val data: Int)

/** A stored alarm alert as the notifier shows it; id is its notification id. */
class AlertEntry(
    @JvmField val groupId: GroupId,
    @JvmField val id: Int,
    @JvmField val groupName: String?,
    @JvmField val time: LocalTime?,
    @JvmField val snoozeAllowed: Boolean,
    @JvmField val dismissAllowed: Boolean,
    @JvmField val soundUri: Uri?,
    @JvmField val shouldVibrate: Boolean,
) {
    override fun equals(other: Any?) = other is AlertEntry && other.groupId == groupId && other.id == id &&
        other.groupName == groupName && other.time == time && other.snoozeAllowed == snoozeAllowed &&
        other.dismissAllowed == dismissAllowed && other.soundUri == soundUri && other.shouldVibrate == shouldVibrate

    override fun hashCode() = 31 * groupId.hashCode() + id

    override fun toString() = "AlertEntry($groupId, $id, $groupName, $time)"
}

/** A stored forewarn: the group and the id of its notification. */
class ForewarnEntry(@JvmField val groupId: GroupId, @JvmField val forewarnId: Int) {
    override fun equals(other: Any?) = other is ForewarnEntry && other.groupId == groupId && other.forewarnId == forewarnId

    override fun hashCode() = 31 * groupId.hashCode() + forewarnId

    override fun toString() = "ForewarnEntry($groupId, $forewarnId)"
}

/** The halves of a group id, as a row's key columns take them. */
fun toLongPair(groupId: GroupId): Pair<Long, Long> = groupId.upper to groupId.lower

fun toGroupId(key: GroupId): GroupId = GroupId(key.upper, key.lower)

/** An alerts row as the notifier's entry; the time is stored as its second of the day. */
fun entityToItem(item: AlertRecord): AlertEntry = AlertEntry(
    toGroupId(item.groupId),
    item.notificationId,
    item.displayedName,
    item.displayedTimestamp?.let { LocalTime.ofSecondOfDay(it.toLong()) },
    item.snoozeAllowed,
    item.dismissAllowed,
    item.audioUri?.let(Uri::parse),
    item.vibrateSet,
)
