/*
 * Exercises the Room databases and the repository and store that an AppContainer builds over them.
 * A plain Application is used, so the test builds the container itself. Rows are written with raw
 * SQL or through the store's tasks and queries, then read back through the repository, the queries
 * and the relation loaders. The schema checks open the generated database classes directly. After
 * each test the singleton database instances are closed and cleared, so the next test opens its
 * own.
 */
package unnamed

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.zenvivik.alarmplus.TestSupport
import com.zenvivik.alarmplus.data.alarms.database.AlarmsDatabase
import com.zenvivik.alarmplus.data.alarms.database.AlarmsDatabase_Impl
import com.zenvivik.alarmplus.data.notifications.database.NotificationDatabase_Impl
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalTime

/**
 * A plain Application rather than AlarmPlusApplication, so the container used here is the one
 * built below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val container = AppContainer(app, AppContainerFactory(app, 1))
    private val group = GroupId(1, 2)

    @After
    fun closeDatabases() = TestSupport.reset()

    private fun run(task: suspend kotlinx.coroutines.CoroutineScope.() -> Any?) = runBlocking(block = task)

    @Test
    fun freshDatabasesAreCreatedAndValidate() {
        // Each generated database gets a file named after its class, so the two never share a
        // file.
        for (db in listOf<RoomDatabase>(AlarmsDatabase_Impl(), NotificationDatabase_Impl())) {
            db.open(app, "fresh-" + db.javaClass.simpleName)
            db.close()
            // A second instance opens the file the first one created, so the schema is checked
            // against an existing file instead of being created.
            db.javaClass.getDeclaredConstructor().newInstance().apply {
                open(app, "fresh-" + db.javaClass.simpleName) // reopening the file validates it again
                // The validation result carries the expected and found table descriptions, shown
                // if the assertion fails.
                val result = useConnection(false) { runBlocking { createOpenHelper().onValidateSchema(it) } }
                assertTrue(result.expectedFoundMsg, result.isValid)
                close()
            }
        }
    }

    @Test
    fun groupsComeBackWithTimesAndStates() {
        // Reading the repository opens the alarms database, so INSTANCE is set for the lines that
        // follow.
        val repository = container.alarmRepository.value as AlarmRepository
        val rules = Json.encodeToString(emptyList<AlarmEvent>())
        AlarmsDatabase.INSTANCE!!.useConnection(true) { conn ->
            conn.db.execSQL("INSERT INTO groups VALUES ('Morning', ?, ?, 1, 2)", arrayOf<Any>(rules, AlarmState.ENABLED_PENDING.ordinal))
            val vibrate = Json.encodeToString<List<AlarmElement>>(listOf(VibrationElement()))
            // Sort value 2 at 08:00 is inserted before sort value 1 at 07:30, so the ordered
            // result checked below is not the insertion order.
            conn.db.execSQL("INSERT INTO alarms VALUES (2, ?, ?, 10, 11, 1, 2)", arrayOf<Any>(LocalTime.of(8, 0).toSecondOfDay(), vibrate))
            conn.db.execSQL("INSERT INTO alarms VALUES (1, ?, '[]', 12, 13, 1, 2)", arrayOf<Any>(LocalTime.of(7, 30).toSecondOfDay()))
        }
        runBlocking {
            val (info, times) = repository.loadGroups().single()
            assertEquals(group, info.groupId)
            assertEquals("Morning", info.name)
            assertEquals(AlarmState.ENABLED_PENDING, info.state)
            assertEquals(emptyList<AlarmEvent>(), info.items)
            assertEquals(listOf(LocalTime.of(7, 30), LocalTime.of(8, 0)), times.map { it.details.time })
            // The 08:00 row, the only one given a vibration element.
            assertTrue(times[1].elements.single() is VibrationElement)

            repository.updateState(group, AlarmState.ENABLED_ACTIVE)
            assertEquals(AlarmState.ENABLED_ACTIVE, repository.loadGroups().single().alarm.state)
            // dismissGroup returns the state the group had, and null for a key with no row.
            assertEquals(AlarmState.ENABLED_ACTIVE, repository.dismissGroup(group))
            assertNull(repository.dismissGroup(GroupId(9, 9)))

            // The text is stored as given, spacing included, rather than re-encoded.
            repository.dao.updateItems("[ ]", group.upper, group.lower)
            val stored = AlarmsDatabase.INSTANCE!!.useConnection(false) { conn ->
                conn.prepare("SELECT features FROM groups").use { it.step(); it.getText(0) }
            }
            assertEquals("[ ]", stored)

            // Both relation loaders find the group's alarm rows by its two-column key.
            val byGroup = listOf(mapOf(AlarmCandidate(1, 2) to mutableListOf<AlarmEntry>()), mapOf(AlarmCandidate(1, 2) to mutableListOf()))
            AlarmsDatabase.INSTANCE!!.useConnection(false) { conn ->
                runBlocking {
                    repository.queryByGroups(conn, byGroup[0])
                    AlarmsByGroupQuery(AlarmsDatabase.INSTANCE!!).loadAlarmsByGroups(conn, byGroup[1])
                }
            }
            // Each loader filled its map entry with both alarm rows, sort values 1 and 2.
            byGroup.forEach { assertEquals(setOf(1, 2), it.values.single().map { alarm -> alarm.sortValue }.toSet()) }
        }
    }

    @Test
    fun alertsAndForewarnsAreStoredAndRemoved() {
        val store = container.alarmSettings.value as AlarmSettings
        val alert = AlertEntry(group, 5, "Morning", LocalTime.of(7, 30), true, true, Uri.parse("content://sound/1"), true)
        // Before anything is written this query gives false, and it gives true once the alert is
        // stored.
        assertEquals(false, run(StoreQuery(store, null, 5)))
        run(DatabaseTask(store, alert, null, 2))
        assertEquals(true, run(StoreQuery(store, null, 5)))
        assertEquals(listOf(alert), run(StoreQuery(store, null, 1)))
        assertEquals(alert, run(StoreQuery(store, null, 3)))

        run(DatabaseTask(store, ForewarnEntry(group, 7), null, 3))
        val info = GroupInfo(group, "Morning", AlarmState.ENABLED_PRIMED, emptyList())
        // Writing the group's info returns the forewarn stored for that group.
        assertEquals(ForewarnEntry(group, 7), run(DatabaseTask(store, info, null, 4)))
        assertEquals(listOf(ForewarnEntry(group, 7)), run(StoreQuery(store, null, 4)))
        run(ForewarnQuery(store, group, null, 0))
        // After the preceding ForewarnQuery, this one finds no forewarn for the group.
        assertNull(run(ForewarnQuery(store, group, null, 1)))

        // Removing the only alert leaves both of the following queries with nothing.
        run(RemoveAlarmsTask(listOf(alert), store, null))
        assertEquals(false, run(StoreQuery(store, null, 0)))
        assertNull(run(StoreQuery(store, null, 2)))
    }

    @Test
    fun secondAlertOfGroupReplacesTheFirstUntilPruned() {
        val store = container.alarmSettings.value as AlarmSettings
        val first = AlertEntry(group, 1, null, LocalTime.of(7, 0), true, true, null, false)
        val second = AlertEntry(group, 2, null, LocalTime.of(7, 5), false, true, null, false)
        run(DatabaseTask(store, first, null, 2))
        // Writing the second alert of the group keeps the first: both are listed until the first
        // is removed.
        run(DatabaseTask(store, second, null, 2))
        // As AlarmNotifier prunes: the group's alerts other than the new one are listed and removed.
        assertEquals(second, run(StoreQuery(store, null, 3)))
        assertEquals(listOf(first, second), run(StoreQuery(store, null, 1)))
        run(RemoveAlarmsTask(listOf(first), store, null))
        assertEquals(listOf(second), run(StoreQuery(store, null, 1)))
        assertEquals(true, run(StoreQuery(store, null, 0)))
    }

    @Test
    fun alteredTableFailsValidation() {
        // Created with the current schema and closed, then altered with plain SQLite outside Room.
        NotificationDatabase_Impl().apply { open(app, "altered") }.close()
        SQLiteDatabase.openDatabase(app.getDatabasePath("altered").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("ALTER TABLE alerts ADD COLUMN extra TEXT")
        }
        // Reopening validates the altered table and throws; the message names the table and the
        // unexpected column.
        val failure = assertThrows(IllegalStateException::class.java) { NotificationDatabase_Impl().open(app, "altered") }
        assertTrue(failure.message, failure.message!!.contains("alerts(") && failure.message!!.contains("extra"))
    }
}
