package unnamed

import kotlinx.serialization.json.Json
import java.time.LocalTime

/*
 * What the scheduler and the processor read and write through the group DAO: the groups with
 * their times, a group's state, and a group's rules. groups.features holds the rules as the JSON
 * of a List<AlarmEvent>, alarms.features the JSON of a List<AlarmElement>, alarms.timestamp the
 * time of day as its second of the day, and groups.state the AlarmState ordinal.
 */

/** Every group with its times, ordered by sort_value (then alarm id). */
@Suppress("UNCHECKED_CAST")
suspend fun AlarmRepository.loadGroups(): List<GroupTimes> =
    DBUtil.performSuspending(GroupTimesQuery, database, true, true) as List<GroupTimes>

suspend fun AlarmRepository.updateState(groupId: GroupId, state: AlarmState) {
    DBUtil.performSuspending(
        SqlWrite("UPDATE `groups` SET `state` = ? WHERE `group_upper_uuid` = ? AND `group_lower_uuid` = ?",
            state.ordinal.toLong(), groupId.upper, groupId.lower),
        database, false, true,
    )
}

/** The group's stored state, which the dismissal starts from; null when there is no such group. */
suspend fun AlarmRepository.dismissGroup(groupId: GroupId): AlarmState? =
    DBUtil.performSuspending(GroupStateQuery(groupId), database, true, false) as AlarmState?

val AlarmRepository.dao: GroupItemsDao get() = GroupItemsDao(database)

/** Writes a group's rules. */
class GroupItemsDao(private val database: RoomDatabase) {
    /** Stores [json] (a List<AlarmEvent>) as the rules of the group (upper, lower). */
    suspend fun updateItems(json: String, upper: Long, lower: Long) {
        DBUtil.performSuspending(
            SqlWrite("UPDATE `groups` SET `features` = ? WHERE `group_upper_uuid` = ? AND `group_lower_uuid` = ?", json, upper, lower),
            database, false, true,
        )
    }
}

private class GroupStateQuery(private val groupId: GroupId) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? =
        (value as DatabaseSession).prepare(
            "SELECT `state` FROM `groups` WHERE `group_upper_uuid` = ? AND `group_lower_uuid` = ?"
        ).use { stmt ->
            stmt.bindLong(1, groupId.upper)
            stmt.bindLong(2, groupId.lower)
            if (stmt.moveToNext()) AlarmState.entries[stmt.getLong(0).toInt()] else null
        }
}

private object GroupTimesQuery : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? {
        val session = value as DatabaseSession
        val times = LinkedHashMap<GroupId, MutableList<AlarmTime>>()
        session.prepare(
            "SELECT `timestamp`, `features`, `group_upper_uuid`, `group_lower_uuid` FROM `alarms` " +
                "ORDER BY `sort_value`, `alarm_upper_uuid`, `alarm_lower_uuid`"
        ).use { stmt ->
            while (stmt.moveToNext()) {
                val time = AlarmTime(
                    AlarmDetails(LocalTime.ofSecondOfDay(stmt.getLong(0))),
                    Json.decodeFromString<List<AlarmElement>>(stmt.getString(1)),
                )
                times.getOrPut(GroupId(stmt.getLong(2), stmt.getLong(3))) { ArrayList() }.add(time)
            }
        }
        val groups = ArrayList<GroupTimes>()
        session.prepare(
            "SELECT `name`, `features`, `state`, `group_upper_uuid`, `group_lower_uuid` FROM `groups` ORDER BY `rowid`"
        ).use { stmt ->
            while (stmt.moveToNext()) {
                val groupId = GroupId(stmt.getLong(3), stmt.getLong(4))
                val group = GroupInfo(
                    groupId,
                    if (stmt.isNull(0)) null else stmt.getString(0),
                    AlarmState.entries[stmt.getLong(2).toInt()],
                    Json.decodeFromString<List<AlarmEvent>>(stmt.getString(1)),
                )
                groups.add(GroupTimes(group, times[groupId] ?: emptyList()))
            }
        }
        return groups
    }
}
