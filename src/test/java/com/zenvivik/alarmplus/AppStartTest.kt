/*
 * Starts the app the way the launcher does and checks what the first run leaves behind: the main
 * screen's title and exactly one registered wake. One group is stored first so the processor has
 * something to schedule. The test then builds the launcher's activity, waits for the processing
 * that start-up triggers, prints the title and each AlarmManager entry, and asserts on both.
 */
package com.zenvivik.alarmplus

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.zenvivik.alarmplus.TestSupport.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.AlarmState
import unnamed.GroupId
import unnamed.GroupLock
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/**
 * The launcher's intent opens MainActivity in the real application, which sets the program
 * going. Also the README's start command: it prints the screen and the registered wake.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun launcherOpensTheMainScreenAndRegistersTheNextWake() {
        // Three hours ahead with seconds and nanos cleared, so the times survive being stored as a
        // second of the day.
        val first = LocalTime.now().plusHours(3).withSecond(0).withNano(0)
        TestSupport.insertGroup(GroupId(1, 1), AlarmState.ENABLED_UNDEFINED_DEFAULT, listOf(first, first.plusMinutes(15)), name = "Morning")
        // Taken before the launch and handed to awaitProcessed, so the wait is measured against
        // the lock counter as it stood before start-up.
        val counter = GroupLock.counter

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        TestSupport.awaitProcessed(counter)

        val text = activity.findViewById<TextView>(R.id.main_title)!!.text.toString()
        println("Screen: $text")
        val alarms = TestSupport.scheduledAlarms()
        for (alarm in alarms) {
            val at = Instant.ofEpochMilli(alarm.triggerAtMs).atZone(ZoneId.systemDefault()).toLocalDateTime()
            val kind = if (alarm.alarmClockInfo != null) "alarm clock" else "exact wake"
            println("AlarmManager: $kind at $at -> " + org.robolectric.Shadows.shadowOf(alarm.operation).savedIntent.component!!.className)
        }
        assertEquals(app.getString(R.string.app_name), text)
        // single() also asserts that exactly one wake is registered; EXTRA_TO_DATE_TIME is the
        // extra WakeReceiver reads its time from.
        val wake: Intent = org.robolectric.Shadows.shadowOf(alarms.single().operation).savedIntent
        assertTrue(wake.hasExtra("com.zenvivik.alarmplus.EXTRA_TO_DATE_TIME"))
    }
}
