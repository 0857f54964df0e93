package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/*
 * The notification store's writes that AlarmNotifier needs besides the reads AlarmSettings
 * holds, and the tasks AlarmNotifier runs with Coroutines.runBlocking. Each task is built as
 * (notifier, [argument,] completion, kind); the completion is unused (always null).
 */

/**
 * Stores an alert. The alerts table holds one alert per group (unique index on the group pair):
 * the group's older alert is replaced, and stays listed by [allAlerts] until [removeAlerts]
 * takes it away, so the notifier's pruning of the group's older alerts still finds it. Returns
 * the replaced alert, or null.
 */
suspend fun AlarmSettings.insertAlert(entry: AlertEntry): AlertEntry? {
    val before = DBUtil.performSuspending(AlertOfGroup(entry.groupId), repository.database, false, true) as AlertEntry?
    DBUtil.performSuspending(
        SqlWrite(
            "INSERT OR REPLACE INTO `alerts` (`index`, `notification_id`, `displayed_name`, `displayed_timestamp`, " +
                "`snooze_allowed`, `dismiss_allowed`, `audio_uri`, `vibrate_set`, `group_upper_uuid`, `group_lower_uuid`) " +
                "VALUES ((SELECT IFNULL(MAX(`index`), 0) + 1 FROM `alerts`), ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            entry.id, entry.groupName, entry.time?.toSecondOfDay(), entry.snoozeAllowed, entry.dismissAllowed,
            entry.soundUri?.toString(), entry.shouldVibrate, entry.groupId.upper, entry.groupId.lower,
        ),
        repository.database, false, true,
    )
    if (before != null && before.id != entry.id) repository.replacedAlerts.add(before)
    return before
}

/** Every stored alert, the replaced ones not yet removed first. */
@Suppress("UNCHECKED_CAST")
suspend fun AlarmSettings.allAlerts(): List<AlertEntry> =
    synchronized(repository.replacedAlerts) { repository.replacedAlerts.toList() } + (loadAllItems() as List<AlertEntry>)

suspend fun AlarmSettings.removeAlerts(entries: List<AlertEntry>) {
    for (entry in entries) {
        DBUtil.performSuspending(
            SqlWrite(
                "DELETE FROM `alerts` WHERE `notification_id` = ? AND `group_upper_uuid` = ? AND `group_lower_uuid` = ?",
                entry.id, entry.groupId.upper, entry.groupId.lower,
            ),
            repository.database, false, true,
        )
        repository.replacedAlerts.removeAll { it.id == entry.id && it.groupId == entry.groupId }
    }
}

/** Stores a group's forewarn, replacing the one it had. */
suspend fun AlarmSettings.insertForewarn(entry: ForewarnEntry) {
    DBUtil.performSuspending(
        SqlWrite(
            "INSERT OR REPLACE INTO `forewarns` (`notification_id`, `group_upper_uuid`, `group_lower_uuid`) VALUES (?, ?, ?)",
            entry.forewarnId, entry.groupId.upper, entry.groupId.lower,
        ),
        repository.database, false, true,
    )
}

suspend fun AlarmSettings.removeForewarn(groupId: GroupId) {
    DBUtil.performSuspending(
        SqlWrite("DELETE FROM `forewarns` WHERE `group_upper_uuid` = ? AND `group_lower_uuid` = ?", groupId.upper, groupId.lower),
        repository.database, false, true,
    )
}

/** The stored alert of one group, or null. */
private class AlertOfGroup(private val groupId: GroupId) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? =
        (value as DatabaseSession).prepare(
            "SELECT `index`, `notification_id`, `displayed_name`, `displayed_timestamp`, `snooze_allowed`, " +
                "`dismiss_allowed`, `audio_uri`, `vibrate_set` FROM `alerts` WHERE `group_upper_uuid` = ? AND `group_lower_uuid` = ?"
        ).use { stmt ->
            stmt.bindLong(1, groupId.upper)
            stmt.bindLong(2, groupId.lower)
            if (!stmt.moveToNext()) return null
            entityToItem(
                AlertRecord(
                    stmt.getLong(0).toInt(), groupId, stmt.getLong(1).toInt(),
                    if (stmt.isNull(2)) null else stmt.getString(2),
                    if (stmt.isNull(3)) null else stmt.getLong(3).toInt(),
                    stmt.getLong(4) != 0L, stmt.getLong(5) != 0L,
                    if (stmt.isNull(6)) null else stmt.getString(6),
                    stmt.getLong(7) != 0L,
                )
            )
        }
}

/**
 * Reads of the store: 0 whether alerts remain, 1 every stored alert, 2 the alert to show next and
 * 3 the alert shown now (both the latest stored, or null), 4 every forewarn, 5 whether an alert is
 * shown already.
 */
class StoreQuery(private val store: AlarmSettings, completion: Continuation<Any?>?, private val kind: Byte) :
    suspend (CoroutineScope) -> Any? {
    constructor(notifier: AlarmNotifier, completion: Continuation<Any?>?, kind: Byte) : this(notifier.alarmSettings, completion, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind.toInt()) {
        0, 5 -> store.hasItems()
        1 -> store.allAlerts()
        2, 3 -> store.loadFirstItem()
        4 -> store.loadAllEntries()
        else -> throw IllegalArgumentException("StoreQuery kind $kind")
    }
}

/** A group's forewarn: 1 reads it (or null), 0 deletes it. */
class ForewarnQuery(private val store: AlarmSettings, private val groupId: GroupId, completion: Continuation<Any?>?, private val kind: Byte) :
    suspend (CoroutineScope) -> Any? {
    constructor(notifier: AlarmNotifier, groupId: GroupId, completion: Continuation<Any?>?, kind: Byte) :
        this(notifier.alarmSettings, groupId, completion, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind.toInt()) {
        0 -> store.removeForewarn(groupId)
        1 -> store.getRangeEntry(groupId)
        else -> throw IllegalArgumentException("ForewarnQuery kind $kind")
    }
}

/** 2 stores an alert (AlertEntry), 3 stores a forewarn (ForewarnEntry), 4 reads a group's (GroupInfo) forewarn. */
class DatabaseTask(private val store: AlarmSettings, private val value: Any, completion: Continuation<Any?>?, private val kind: Byte) :
    suspend (CoroutineScope) -> Any? {
    constructor(notifier: AlarmNotifier, value: Any, completion: Continuation<Any?>?, kind: Byte) :
        this(notifier.alarmSettings, value, completion, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind.toInt()) {
        2 -> store.insertAlert(value as AlertEntry)
        3 -> store.insertForewarn(value as ForewarnEntry)
        4 -> store.getRangeEntry((value as GroupInfo).groupId)
        else -> throw IllegalArgumentException("DatabaseTask kind $kind")
    }
}

/** Removes the given alerts (AlertEntry). */
class RemoveAlarmsTask(private val entries: List<*>, private val store: AlarmSettings, completion: Continuation<Any?>?) :
    suspend (CoroutineScope) -> Any? {
    constructor(entries: List<*>, notifier: AlarmNotifier, completion: Continuation<Any?>?) : this(entries, notifier.alarmSettings, completion)

    override suspend fun invoke(scope: CoroutineScope): Any? = store.removeAlerts(entries.map { it as AlertEntry })
}
