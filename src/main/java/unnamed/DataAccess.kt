package unnamed

import android.content.Context
import com.zenvivik.alarmplus.data.alarms.database.AlarmsDatabase
import com.zenvivik.alarmplus.data.alarms.database.AlarmsDatabase_Impl
import com.zenvivik.alarmplus.data.notifications.database.NotificationDatabase
import com.zenvivik.alarmplus.data.notifications.database.NotificationDatabase_Impl
import kotlin.coroutines.Continuation

/** Builds the alarms database's DAOs: kind 0 the group DAO, 1 the alarm relation loader. */
class AlarmsDaoFactory(private val database: RoomDatabase, private val kind: Byte) : () -> Any? {
    override fun invoke(): Any? = when (kind.toInt()) {
        0 -> AlarmRepository(database)
        else -> AlarmsByGroupQuery(database)
    }
}

/** Builds the notifications database's DAO. */
class NotificationDaoFactory(private val database: RoomDatabase, private val kind: Byte) : () -> Any? {
    override fun invoke(): Any? = NotificationDao(database)
}

/**
 * The notifications DAO: the database its queries run on, and the alerts that an insert
 * replaced on the alerts table's unique group index. Those stay listed among the stored alerts
 * until the notifier removes them, so that its pruning of a group's older alerts still finds
 * (and cancels) them.
 */
open class NotificationDao(@JvmField val database: RoomDatabase) {
    @JvmField
    val replacedAlerts: MutableList<AlertEntry> = java.util.Collections.synchronizedList(ArrayList())
}

/** The alarms database's companion: one open database per process. */
class AlarmsCompanion(@JvmField val tag: Byte) {
    fun getInstance(context: Context): AlarmsDatabase =
        AlarmsDatabase.INSTANCE ?: synchronized(this) {
            AlarmsDatabase.INSTANCE ?: AlarmsDatabase_Impl().also {
                it.open(context.applicationContext ?: context, DatabaseFiles.ALARMS)
                AlarmsDatabase.INSTANCE = it
            }
        }
}

object DatabaseFiles {
    const val ALARMS = "alarms"
    const val NOTIFICATIONS = "notifications"

    /** The notifications database: one open database per process. */
    @JvmStatic
    fun notifications(context: Context): NotificationDatabase =
        NotificationDatabase.INSTANCE ?: synchronized(NotificationDatabase::class.java) {
            NotificationDatabase.INSTANCE ?: NotificationDatabase_Impl().also {
                it.open(context.applicationContext ?: context, NOTIFICATIONS)
                NotificationDatabase.INSTANCE = it
            }
        }
}

/** The forewarn row of one group, or null. */
class RangeQuery(private val upper: Long, private val lower: Long, completion: Continuation<Any?>?, private val kind: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? {
        val session = value as DatabaseSession
        session.prepare("SELECT `notification_id` FROM `forewarns` WHERE `group_upper_uuid` = ? AND `group_lower_uuid` = ?").use { stmt ->
            stmt.bindLong(1, upper)
            stmt.bindLong(2, lower)
            return if (stmt.moveToNext()) ForewarnRecord(UuidPair(upper, lower), stmt.getLong(0).toInt()) else null
        }
    }
}

/** Kind 0: clears the notification store (every alert and forewarn) in one transaction. */
class RepositoryLambda(private val repository: NotificationDao, completion: Continuation<Any?>?, private val kind: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? {
        AlertDaoQuery(2, null, 4).invoke(value, null)
        AlertDaoQuery(2, null, 5).invoke(value, null)
        repository.replacedAlerts.clear()
        return kotlin.Unit
    }
}

/** The chunk step of the relation loader: loads the alarms of one chunk of group keys. */
class ConnectionTask(
    private val repository: AlarmRepository,
    private val connection: DatabaseConnection,
    completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (Map<AlarmCandidate, MutableList<AlarmEntry>>) -> kotlin.Unit {
    override suspend fun invoke(keys: Map<AlarmCandidate, MutableList<AlarmEntry>>) = repository.queryByGroups(connection, keys)
}

/** A request for the alarms of the group [query]. */
class AlarmRequest(@JvmField val query: GroupId)

/** Whether the group (upper, lower) exists. */
class ReadRange(private val upper: Long, private val lower: Long, completion: Continuation<Any?>?, private val kind: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? {
        (value as DatabaseSession).prepare("SELECT COUNT(*) FROM `groups` WHERE `group_upper_uuid` = ? AND `group_lower_uuid` = ?").use { stmt ->
            stmt.bindLong(1, upper)
            stmt.bindLong(2, lower)
            return stmt.moveToNext() && stmt.getLong(0) > 0
        }
    }
}

/** Adds the alarms of the request's group to [results]. */
class WriteRange(
    private val repository: AlarmRepository,
    private val request: AlarmRequest,
    private val results: ArrayList<*>,
    completion: Continuation<Any?>?,
    private val kind: Byte,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?, continuation: Any?): Any? = kotlinx.coroutines.runBlocking {
        val key = AlarmCandidate(request.query.upper, request.query.lower)
        repository.queryByGroups(value as DatabaseConnection, mapOf(key to results as MutableList<AlarmEntry>))
    }
}

/** One write statement with its arguments (Long, Int, Boolean, String or null), bound in order. */
class SqlWrite(private val sql: String, private vararg val args: Any?) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? {
        (value as DatabaseSession).prepare(sql).use { stmt ->
            args.forEachIndexed { i, arg ->
                when (arg) {
                    null -> stmt.bindNull(i + 1)
                    is Long -> stmt.bindLong(i + 1, arg)
                    is Int -> stmt.bindLong(i + 1, arg.toLong())
                    is Boolean -> stmt.bindLong(i + 1, if (arg) 1L else 0L)
                    else -> stmt.bindText(i + 1, arg as String)
                }
            }
            stmt.step()
        }
        return kotlin.Unit
    }
}
