package com.zenvivik.alarmplus

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import com.zenvivik.alarmplus.data.alarms.database.AlarmsDatabase
import com.zenvivik.alarmplus.data.notifications.database.NotificationDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import unnamed.AlarmElement
import unnamed.AlarmEvent
import unnamed.AlarmRepository
import unnamed.AlarmState
import unnamed.GroupId
import unnamed.GroupInfo
import unnamed.GroupLock
import unnamed.LockState
import unnamed.loadGroups
import java.time.LocalTime

/** Rows for the alarms database, and waits for the work the receivers launch. */
object TestSupport {
    val app: AlarmPlusApplication
        get() = RuntimeEnvironment.getApplication() as AlarmPlusApplication

    /** Each test has a new application and files: forget the databases opened before. */
    fun reset() {
        AlarmsDatabase.INSTANCE?.close()
        AlarmsDatabase.INSTANCE = null
        NotificationDatabase.INSTANCE?.close()
        NotificationDatabase.INSTANCE = null
        GroupLock.state = LockState.IDLE
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /** Nothing in the app creates groups: they are written with SQL, as a user's edits would be. */
    fun insertGroup(
        id: GroupId,
        state: AlarmState,
        times: List<LocalTime>,
        rules: List<AlarmEvent> = emptyList(),
        elements: List<AlarmElement> = emptyList(),
        name: String? = "Work",
    ) {
        AlarmsDatabase.companion.getInstance(app).useConnection(true) { connection ->
            connection.db.execSQL(
                "INSERT INTO groups (name, features, state, group_upper_uuid, group_lower_uuid) VALUES (?, ?, ?, ?, ?)",
                arrayOf(name, Json.encodeToString(rules), state.ordinal, id.upper, id.lower),
            )
            times.forEachIndexed { index, time ->
                connection.db.execSQL(
                    "INSERT INTO alarms (sort_value, timestamp, features, alarm_upper_uuid, alarm_lower_uuid, group_upper_uuid, group_lower_uuid) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    arrayOf(index, time.toSecondOfDay(), Json.encodeToString(elements), id.lower, index.toLong(), id.upper, id.lower),
                )
            }
        }
    }

    fun group(id: GroupId): GroupInfo = runBlocking {
        (app.container.alarmRepository.value as AlarmRepository).loadGroups().first { it.alarm.groupId == id }.alarm
    }

    /** Runs the main looper until [done] holds, while the launched work goes on elsewhere. */
    fun await(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < until) { "Timed out" }
            Thread.sleep(5)
        }
    }

    /** Waits until an update that claimed the group lock after [counter] has released it. */
    fun awaitProcessed(counter: Int) = await { GroupLock.counter > counter && GroupLock.state == LockState.IDLE }

    fun startedServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    fun scheduledAlarms(): List<ShadowAlarmManager.ScheduledAlarm> =
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
}
