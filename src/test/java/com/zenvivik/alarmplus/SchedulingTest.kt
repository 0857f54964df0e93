/*
 * Drives the group processor through InitializeReceiver, WakeReceiver and DismissReceiver
 * broadcasts, or by calling it directly, and checks three outcomes: each group's stored
 * AlarmState, the service intents started (by action suffix and group extra), and the AlarmManager
 * entries. Every test starts from TestSupport.reset(), stores groups with a state, listed times
 * and rules, then runs one step on a fixed day. With 7:00 and 7:30 listed, the tests trace the
 * path: a lead-time exact wake, then priming with a forewarn, an alert with an alarm clock for the
 * next time, and a return to idle or disabled after the last time.
 */
package com.zenvivik.alarmplus

import android.app.AlarmManager
import android.content.Intent
import com.zenvivik.alarmplus.TestSupport.app
import com.zenvivik.alarmplus.TestSupport.group
import com.zenvivik.alarmplus.TestSupport.insertGroup
import com.zenvivik.alarmplus.logic.access.DismissReceiver
import com.zenvivik.alarmplus.logic.access.InitializeReceiver
import com.zenvivik.alarmplus.logic.internal.WakeReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import unnamed.AlarmEvent
import unnamed.AlarmRepository
import unnamed.AlarmState
import unnamed.AlarmState.DISABLED
import unnamed.AlarmState.ENABLED_ACTIVE
import unnamed.AlarmState.ENABLED_DISMISSED
import unnamed.AlarmState.ENABLED_IDLE
import unnamed.AlarmState.ENABLED_PENDING
import unnamed.AlarmState.ENABLED_PRIMED
import unnamed.AlarmState.ENABLED_UNDEFINED_DEFAULT
import unnamed.AlarmState.ENABLED_UNDEFINED_MANUAL
import unnamed.AlarmTime
import unnamed.GroupId
import unnamed.GroupInfo
import unnamed.GroupLock
import unnamed.LockState
import unnamed.updateState
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/** Initialize, wake and dismiss through their receivers, and the group state machine. */
@RunWith(RobolectricTestRunner::class)
class SchedulingTest {
    /**
     * A fixed day keeps the rule dates and the expected trigger instants independent of when the
     * test runs.
     */
    private val today = LocalDate.of(2026, 12, 16)
    private val id = GroupId(1, 1)
    private val seven = LocalTime.of(7, 0)
    private val halfPast = LocalTime.of(7, 30)

    @Before
    fun setUp() = TestSupport.reset()

    private fun at(time: LocalTime) = LocalDateTime.of(today, time)

    /**
     * Uses the system default zone, as AppStartTest does when it reads the triggers back.
     */
    private fun millis(time: LocalDateTime) = time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * The counter is read before sending so awaitProcessed has the value from before this
     * broadcast's update; without the wait the assertions could run before the processor finishes.
     */
    private fun broadcast(intent: Intent) {
        val counter = GroupLock.counter
        app.sendBroadcast(intent)
        TestSupport.awaitProcessed(counter)
    }

    private fun initialize(time: LocalDateTime) =
        broadcast(Intent(app, InitializeReceiver::class.java).putExtra("com.zenvivik.alarmplus.EXTRA_DATE_TIME", time))

    /**
     * The wake time travels as its ISO string, unlike initialize, which puts the LocalDateTime
     * itself.
     */
    private fun wake(time: LocalDateTime) =
        broadcast(Intent(app, WakeReceiver::class.java).putExtra("com.zenvivik.alarmplus.EXTRA_TO_DATE_TIME", time.toString()))

    private fun processor() = app.getRepository().processor

    /**
     * GroupInfo is rebuilt from the parcel by its CREATOR; comparing only the id relies on GroupId
     * equality by its two halves.
     */
    private fun Intent.group() = getParcelableExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", GroupInfo::class.java)!!.groupId

    @Test
    fun initializeStoresStatesSendsForewarnsAndRegistersTheListedTime() {
        insertGroup(id, ENABLED_UNDEFINED_DEFAULT, listOf(seven, halfPast))

        // At 6:30 the first time, 7:00, is 30 minutes off and inside the forewarn window, so the
        // group is primed and the forewarn is cleared, then sent.
        initialize(at(LocalTime.of(6, 30)))

        assertEquals(ENABLED_PRIMED, group(id).state)
        val services = TestSupport.startedServices()
        assertEquals(listOf("CLEAR_FOREWARN", "FOREWARN"), services.map { it.action!!.removePrefix("com.zenvivik.alarmplus.ACTION_") })
        assertEquals(id, services[1].group())
        val alarm = TestSupport.scheduledAlarms().single()
        assertNotNull(alarm.alarmClockInfo)
        assertEquals(millis(at(seven)), alarm.triggerAtMs)
    }

    @Test
    fun leadTimeGetsAnExactWakeAndNothingDueCancels() {
        insertGroup(id, ENABLED_UNDEFINED_DEFAULT, listOf(seven, halfPast))

        // At 5:00 the group is outside the window, so it idles and gets an exact, allow-while-idle
        // wake at 6:00, an hour before 7:00, instead of an alarm clock.
        initialize(at(LocalTime.of(5, 0)))
        val alarm = TestSupport.scheduledAlarms().single()
        assertNull(alarm.alarmClockInfo)
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertTrue(alarm.isAllowWhileIdle)
        assertEquals(millis(at(LocalTime.of(6, 0))), alarm.triggerAtMs)
        assertEquals(ENABLED_IDLE, group(id).state)

        // Disables the group in the table directly; the next initialize then has nothing due and
        // leaves no wake registered.
        runBlocking { (app.container.alarmRepository.value as AlarmRepository).updateState(id, DISABLED) }
        initialize(at(LocalTime.of(5, 1)))
        assertTrue(TestSupport.scheduledAlarms().isEmpty())
    }

    @Test
    fun wakeAtAListedTimeRingsAndRegistersTheNext() {
        insertGroup(id, ENABLED_PRIMED, listOf(seven, halfPast))

        // 7:30 still follows, so the alert is not marked last and the alarm clock moves on to it.
        wake(at(seven))

        val alert = TestSupport.startedServices().single()
        assertEquals("com.zenvivik.alarmplus.ACTION_ALERT", alert.action)
        assertEquals(id, alert.group())
        assertEquals(seven, alert.getParcelableExtra("com.zenvivik.alarmplus.EXTRA_ALARM_DATA", AlarmTime::class.java)!!.details.time)
        assertFalse(alert.getBooleanExtra("com.zenvivik.alarmplus.EXTRA_IS_LAST_IN_GROUP", true))
        assertEquals(ENABLED_ACTIVE, group(id).state)
        val next = TestSupport.scheduledAlarms().single()
        assertNotNull(next.alarmClockInfo)
        assertEquals(millis(at(halfPast)), next.triggerAtMs)
    }

    @Test
    fun dismissStoresTheStateHandsOnToAlertServiceAndSilencesTheRest() {
        insertGroup(id, ENABLED_ACTIVE, listOf(seven, halfPast))

        // GroupId is Serializable, which is how the uuid extra carries it to the receiver and on
        // to the ACTION_DISMISS intent.
        broadcast(Intent(app, DismissReceiver::class.java).putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_UUID", id))

        assertEquals(ENABLED_DISMISSED, group(id).state)
        val dismiss = TestSupport.startedServices().single()
        assertEquals("com.zenvivik.alarmplus.ACTION_DISMISS", dismiss.action)
        assertEquals(id, dismiss.getSerializableExtra("com.zenvivik.alarmplus.EXTRA_GROUP_UUID", GroupId::class.java))

        // Waking at the last listed time of a dismissed run rings nothing and returns the group to
        // idle.
        wake(at(halfPast))
        assertTrue(TestSupport.startedServices().none { it.action == "com.zenvivik.alarmplus.ACTION_ALERT" })
        assertEquals(ENABLED_IDLE, group(id).state)
    }

    @Test
    fun receiversWithoutTheirExtraOnlyLog() {
        val counter = GroupLock.counter
        for (receiver in listOf(InitializeReceiver::class.java, WakeReceiver::class.java, DismissReceiver::class.java)) {
            app.sendBroadcast(Intent(app, receiver))
        }
        TestSupport.await { true }

        // An unchanged counter shows that no receiver opened a lock request when its extra was
        // missing.
        assertEquals(counter, GroupLock.counter)
        assertTrue(TestSupport.startedServices().isEmpty())
        val warnings = ShadowLog.getLogs().filter { it.type == android.util.Log.WARN }.map { it.msg }
        assertTrue(warnings.containsAll(listOf("Group Uuid not provided.", "Wake time not provided.")))
    }

    @Test
    fun initializeMovesEachStateByItsWindowRulesAndForewarn() {
        val end = AlarmEvent.EndDate(today.minusDays(6))
        val groups = mapOf(
            GroupId(1, 1) to Triple(ENABLED_UNDEFINED_DEFAULT, listOf(seven, halfPast), emptyList<AlarmEvent>()),
            GroupId(1, 2) to Triple(ENABLED_UNDEFINED_DEFAULT, listOf(LocalTime.of(9, 0)), listOf(AlarmEvent.StartDate(today.plusDays(4)))),
            GroupId(1, 3) to Triple(ENABLED_UNDEFINED_DEFAULT, listOf(LocalTime.of(9, 0)), listOf(end, AlarmEvent.Weekdays(DayOfWeek.entries.toSet()))),
            GroupId(1, 4) to Triple(ENABLED_UNDEFINED_MANUAL, listOf(LocalTime.of(9, 0)), listOf(end)),
            GroupId(1, 5) to Triple(ENABLED_IDLE, listOf(LocalTime.of(8, 0)), emptyList()),
            GroupId(1, 6) to Triple(ENABLED_ACTIVE, listOf(LocalTime.of(5, 0), LocalTime.of(5, 30)), emptyList()),
            GroupId(1, 7) to Triple(ENABLED_DISMISSED, listOf(seven, halfPast), emptyList()),
            GroupId(1, 8) to Triple(ENABLED_PENDING, listOf(LocalTime.of(9, 0)), listOf(end)),
            GroupId(1, 9) to Triple(DISABLED, listOf(LocalTime.of(12, 0)), emptyList()),
            GroupId(1, 10) to Triple(DISABLED, listOf(LocalTime.of(8, 0)), emptyList()),
        )
        groups.forEach { (key, group) -> insertGroup(key, group.first, group.second, group.third) }

        // At 7:10, group 1 is inside its 7:00 to 7:30 run, so it becomes active. Group 2 starts in
        // four days, so it is pending. Groups 4 and 8 are past their end date and are disabled.
        // Group 5, 50 minutes from 8:00, is primed. Group 6's run ended at 5:30, so it idles. The
        // dismissed group stays dismissed through its run.
        runBlocking { processor().initialize(at(LocalTime.of(7, 10))) }

        // mapOf keeps insertion order, so groups.keys lines up with this list.
        val expected = listOf(ENABLED_ACTIVE, ENABLED_PENDING, ENABLED_IDLE, DISABLED, ENABLED_PRIMED, ENABLED_IDLE, ENABLED_DISMISSED, DISABLED, DISABLED, DISABLED)
        assertEquals(expected, groups.keys.map { group(it).state })
        // The ended default group keeps only the rules that are bound to no fixed date.
        assertEquals(listOf(AlarmEvent.Weekdays(DayOfWeek.entries.toSet())), group(GroupId(1, 3)).items)
        // Only the idle group inside the window is forewarned; the ringing and the disabled ones are left out.
        val forewarns = TestSupport.startedServices().filter { it.action == "com.zenvivik.alarmplus.ACTION_FOREWARN" }
        assertEquals(listOf(GroupId(1, 5)), forewarns.map { it.group() })
    }

    @Test
    fun iterateAlertsForewarnsAndEndsRunsByState() {
        insertGroup(GroupId(1, 1), ENABLED_ACTIVE, listOf(seven, halfPast), listOf(AlarmEvent.EndDate(today)))
        insertGroup(GroupId(1, 2), ENABLED_DISMISSED, listOf(seven, halfPast))
        insertGroup(GroupId(1, 3), ENABLED_IDLE, listOf(LocalTime.of(8, 0)))
        insertGroup(GroupId(1, 4), ENABLED_UNDEFINED_MANUAL, listOf(halfPast))
        insertGroup(GroupId(1, 5), ENABLED_IDLE, emptyList()) // a group without times is passed over

        // At 7:30, the last time, group 1's end date is today, so its final alert is marked last
        // and the group is disabled. The dismissed group 2 returns to idle without ringing. Group
        // 3, 30 minutes from 8:00, is primed and forewarned. The manual undefined group 4 keeps
        // its state.
        runBlocking { processor().iterate(at(halfPast)) }

        assertEquals(listOf(DISABLED, ENABLED_IDLE, ENABLED_PRIMED, ENABLED_UNDEFINED_MANUAL, ENABLED_IDLE), (1L..5L).map { group(GroupId(1, it)).state })
        val sent = TestSupport.startedServices()
        val alert = sent.single { it.action == "com.zenvivik.alarmplus.ACTION_ALERT" }
        assertEquals(GroupId(1, 1), alert.group())
        assertTrue(alert.getBooleanExtra("com.zenvivik.alarmplus.EXTRA_IS_LAST_IN_GROUP", false))
        assertEquals(listOf(GroupId(1, 3)), sent.filter { it.action == "com.zenvivik.alarmplus.ACTION_FOREWARN" }.map { it.group() })
    }

    @Test
    fun iterateLeavesEverythingWhileAnInitializationHoldsTheLock() {
        insertGroup(id, ENABLED_PRIMED, listOf(seven, halfPast))
        // Set directly to the state whose flag 2 marks an update that may not be superseded;
        // iterate then changes no state, starts no service and registers no wake.
        GroupLock.state = LockState.UPDATE_BLOCKING

        runBlocking { processor().iterate(at(seven)) }

        assertEquals(ENABLED_PRIMED, group(id).state)
        assertTrue(TestSupport.startedServices().isEmpty())
        assertTrue(TestSupport.scheduledAlarms().isEmpty())
    }
}
