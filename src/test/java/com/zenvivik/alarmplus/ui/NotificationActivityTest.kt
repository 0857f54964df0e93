/*
 * Starts a real alert for a stored group, then opens NotificationActivity from the intent saved in
 * that alert's full-screen notification. The screen's buttons are checked by the service intents
 * they start and by the group state they write to the database. Its closing is checked two ways:
 * by feeding the dismiss intent back to the same service, and by a cancel broadcast. The alert's
 * start id 5 is also the id of the posted notification, which both tests look up.
 */
package com.zenvivik.alarmplus.ui

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.VibratorManager
import android.view.View
import android.widget.TextView
import com.zenvivik.alarmplus.R
import com.zenvivik.alarmplus.TestSupport
import com.zenvivik.alarmplus.TestSupport.app
import com.zenvivik.alarmplus.alert.AlertService
import com.zenvivik.alarmplus.ui.notification.NotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AlarmDetails
import unnamed.AlarmState
import unnamed.AlarmTime
import unnamed.FullScreenNotificationManager
import unnamed.GroupId
import unnamed.GroupInfo
import unnamed.GroupLock
import unnamed.VibrationElement
import java.time.LocalTime

/** The full-screen alarm of a real alert, its buttons, and its closing on cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FullScreenNotificationManager::class])
class NotificationActivityTest {
    /**
     * One key for both the inserted row and the alert's group extra, so a dismiss from the screen
     * changes the row the test reads back.
     */
    private val id = GroupId(1, 1)
    private val notifications = app.getSystemService(NotificationManager::class.java)!!
    /**
     * setUp creates this controller and the dismiss test reuses it, so the dismiss intent reaches
     * the service that is ringing.
     */
    private val service = Robolectric.buildService(AlertService::class.java)

    @Before
    fun setUp() {
        TestSupport.reset()
        FullScreenNotificationManager.allowed = true
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The stored name defaults to Work while the alert carries Morning, so the name on the
        // screen can only come from the alert's extras.
        TestSupport.insertGroup(id, AlarmState.ENABLED_ACTIVE, listOf(LocalTime.of(7, 0), LocalTime.of(7, 30)))
        service.create().withIntent(
            Intent(app, AlertService::class.java).setAction("com.zenvivik.alarmplus.ACTION_ALERT")
                .putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", GroupInfo(id, "Morning", AlarmState.ENABLED_ACTIVE, emptyList()))
                .putExtra("com.zenvivik.alarmplus.EXTRA_ALARM_DATA", AlarmTime(AlarmDetails(LocalTime.of(7, 0)), listOf(VibrationElement())))
        ).startCommand(0, 5)
    }

    /**
     * single fails unless exactly one posted notification has id 5.
     */
    private fun openScreen() = Robolectric.buildActivity(
        NotificationActivity::class.java,
        shadowOf(notifications.activeNotifications.single { it.id == 5 }.notification.fullScreenIntent).savedIntent,
    ).setup().get()

    @Test
    fun screenShowsTheAlarmAndItsButtonsSnoozeOrDismissTheGroup() {
        val screen = openScreen()
        assertEquals("Morning", screen.findViewById<TextView>(R.id.group_name)!!.text.toString())
        assertEquals("07:00", screen.findViewById<TextView>(R.id.alarm_time)!!.text.toString())

        screen.findViewById<View>(R.id.snooze)!!.performClick()
        val snooze = shadowOf(app).nextStartedService
        assertEquals("com.zenvivik.alarmplus.ACTION_SNOOZE", snooze.action)

        // Read before the click: awaitProcessed returns only once the counter has passed this
        // value and the lock is idle again.
        val counter = GroupLock.counter
        screen.findViewById<View>(R.id.dismiss)!!.performClick()
        TestSupport.awaitProcessed(counter)
        assertEquals(AlarmState.ENABLED_DISMISSED, TestSupport.group(id).state)
        val dismiss = shadowOf(app).nextStartedService
        assertEquals("com.zenvivik.alarmplus.ACTION_DISMISS", dismiss.action)

        service.withIntent(dismiss).startCommand(0, 6)
        TestSupport.await { screen.isFinishing }
        assertTrue(notifications.activeNotifications.none { it.id == 5 })
        assertFalse(shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator).isVibrating)
    }

    @Test
    fun cancelClosesOnlyTheScreenOfItsOwnAlarm() {
        val screen = openScreen()

        // Id 6 does not match notification id 5. Await with a constant true idles the main looper
        // once, so the broadcast is delivered before the check.
        app.sendBroadcast(Intent("com.zenvivik.alarmplus.ACTION_CANCEL").putExtra("com.zenvivik.alarmplus.EXTRA_ID", 6))
        TestSupport.await { true }
        assertFalse(screen.isFinishing)

        app.sendBroadcast(Intent("com.zenvivik.alarmplus.ACTION_CANCEL").putExtra("com.zenvivik.alarmplus.EXTRA_ID", 5))
        TestSupport.await { screen.isFinishing }
    }
}
