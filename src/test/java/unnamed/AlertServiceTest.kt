/*
 * Replaces NotificationManager's full-screen check with a flag the tests set, then drives
 * AlertService through the start commands it handles. One service controller is created per test
 * and every command reuses it. The start id of each command is also the id of the notification it
 * posts, as the posted lookups assume. Assertions read the shadowed notification manager, vibrator
 * and media player, and the alert and forewarn entries the service keeps, fetched by running
 * StoreQuery over its alarmHandler.
 */
package unnamed

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.VibratorManager
import com.zenvivik.alarmplus.AlarmPlusApplication
import com.zenvivik.alarmplus.TestSupport
import com.zenvivik.alarmplus.alert.AlertService
import com.zenvivik.alarmplus.ui.notification.NotificationActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNotificationManager
import org.robolectric.shadows.util.DataSource
import java.time.LocalTime

/** NotificationManager whose full-screen allowance (API 34+) the test sets; Robolectric has none. */
@Implements(NotificationManager::class)
class FullScreenNotificationManager : ShadowNotificationManager() {
    /**
     * Intercepted only on API 34 and above, where NotificationManager has this method.
     */
    @Implementation(minSdk = 34)
    protected fun canUseFullScreenIntent() = allowed

    companion object {
        /**
         * Shared by every instance; setUp sets it back to true because one test turns it off.
         */
        var allowed = true
    }
}

/** AlertService through its intents: ring, forewarn, snooze and dismiss. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FullScreenNotificationManager::class])
class AlertServiceTest {
    private val app = RuntimeEnvironment.getApplication() as AlarmPlusApplication
    private val notifications = app.getSystemService(NotificationManager::class.java)!!
    private val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
    /**
     * setUp registers this URI with ShadowMediaPlayer, with a 60 000 ms duration and no
     * preparation delay, so the alert's sound element can be prepared and started.
     */
    private val sound = Uri.parse("content://media/internal/audio/media/7")
    private val group = GroupInfo(GroupId(1, 2), "Morning", AlarmState.ENABLED_ACTIVE, emptyList())
    /**
     * A sound and a vibration element, so one alert exercises both the player and the vibrator.
     */
    private val time = AlarmTime(AlarmDetails(LocalTime.of(7, 30)), listOf(SoundElement(SoundSource(sound.toString())), VibrationElement()))
    private lateinit var service: ServiceController<AlertService>

    @Before
    fun setUp() {
        TestSupport.reset()
        FullScreenNotificationManager.allowed = true
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Created once here; each start call below sends another command to this same instance, so
        // state carries from one command to the next within a test.
        service = Robolectric.buildService(AlertService::class.java).create()
    }

    private fun start(action: String, startId: Int, extras: Intent.() -> Unit = {}) {
        service.withIntent(Intent(app, AlertService::class.java).setAction("com.zenvivik.alarmplus.$action").apply(extras))
            .startCommand(0, startId)
    }

    /**
     * Without last, the extra is sent as false, the case in which alertRingsInTheForeground sees
     * both Snooze and Dismiss.
     */
    private fun alert(startId: Int, last: Boolean = false) = start("ACTION_ALERT", startId) {
        putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
        putExtra("com.zenvivik.alarmplus.EXTRA_ALARM_DATA", time)
        putExtra("com.zenvivik.alarmplus.EXTRA_IS_LAST_IN_GROUP", last)
    }

    /**
     * Snooze and dismiss carry only the group id; intentsWithoutTheirExtrasAreIgnored sends a
     * snooze without it.
     */
    private fun forGroup(action: String, startId: Int) = start(action, startId) {
        putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_UUID", group.groupId)
    }

    private fun forewarn(startId: Int) = start("ACTION_FOREWARN", startId) {
        putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
    }

    /**
     * Runs against the service's own alarmHandler, so it sees what the service stored; the untyped
     * result is cast to the entry type the assertions read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun storedAlerts() = runBlocking(block = StoreQuery(service.get().alarmHandler, null, 1)) as Iterable<AlertEntry>

    @Suppress("UNCHECKED_CAST")
    private fun storedForewarns() = runBlocking(block = StoreQuery(service.get().alarmHandler, null, 4)) as Iterable<ForewarnEntry>

    /**
     * Null when nothing is playing, as the test without notification permission checks.
     */
    private fun player(): MediaPlayer? = ((app.alertDeps.value as AlertDeps).soundPlayer.value as SoundPlayer).playback?.player

    /**
     * Null when no active notification has this id, which the removal checks rely on.
     */
    private fun posted(id: Int): Notification? = notifications.activeNotifications.firstOrNull { it.id == id }?.notification

    @Test
    fun alertRingsInTheForeground() {
        alert(5)

        val notification = posted(5)!!
        assertEquals("com.zenvivik.alarmplus.ALARM_CHANNEL", notification.channelId)
        assertNotNull(notifications.getNotificationChannel("com.zenvivik.alarmplus.ALARM_CHANNEL"))
        assertEquals(listOf("Snooze", "Dismiss"), notification.actions.map { it.title.toString() })
        val screen = shadowOf(notification.fullScreenIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, screen.component!!.className)
        assertEquals("Morning", screen.getStringExtra("com.zenvivik.alarmplus.EXTRA_GROUP_NAME"))
        // The service runs in the foreground under the same id as the posted notification.
        assertEquals(5, shadowOf(service.get()).lastForegroundNotificationId)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).state)
        assertTrue(player()!!.isLooping)
        assertTrue(vibrator.isVibrating)
        val stored = storedAlerts().single()
        assertEquals(listOf(group.groupId, 5, true, true), listOf(stored.groupId, stored.id, stored.shouldVibrate, stored.snoozeAllowed))
    }

    @Test
    fun lastAlarmOfGroupOffersNoSnooze() {
        alert(5, last = true)

        assertEquals(listOf("Dismiss"), posted(5)!!.actions.map { it.title.toString() })
    }

    @Test
    fun withoutFullScreenAllowanceTheAlarmIsAPlainNotification() {
        FullScreenNotificationManager.allowed = false
        alert(5)

        assertNull(posted(5)!!.fullScreenIntent)
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun nextAlarmOfGroupReplacesTheRingingOne() {
        alert(5)
        // A second alert of the same group: only id 6 stays stored and posted, and the foreground
        // notification moves to it.
        alert(6)

        assertEquals(listOf(6), storedAlerts().map { it.id })
        assertNull(posted(5))
        assertNotNull(posted(6))
        assertEquals(6, shadowOf(service.get()).lastForegroundNotificationId)
    }

    @Test
    fun snoozeStopsRingingAndRemovesTheGroup() {
        alert(5)
        // Kept before snoozing, because player() reads the current playback, which the snooze may
        // clear.
        val ringing = shadowOf(player())
        forGroup("ACTION_SNOOZE", 6)

        assertTrue(ringing.state != ShadowMediaPlayer.State.STARTED)
        assertFalse(vibrator.isVibrating)
        assertTrue(storedAlerts().none())
        assertNull(posted(5))
        assertTrue(shadowOf(service.get()).isForegroundStopped)
        // The service stops itself with the snooze command's start id.
        assertEquals(6, shadowOf(service.get()).stopSelfId)
    }

    @Test
    fun forewarnIsPostedStoredAndCleared() {
        forewarn(7)

        val notification = posted(7)!!
        assertEquals("com.zenvivik.alarmplus.FOREWARN_CHANNEL", notification.channelId)
        assertEquals(listOf("Dismiss"), notification.actions.map { it.title.toString() })
        assertEquals(listOf(group.groupId to 7), storedForewarns().map { it.groupId to it.forewarnId })
        // Unlike an alert, a forewarn stops the service right after posting.
        assertEquals(7, shadowOf(service.get()).stopSelfId)

        // A newer forewarn of the group replaces the posted and stored one.
        forewarn(8)
        assertNull(posted(7))
        assertEquals(listOf(8), storedForewarns().map { it.forewarnId })

        // Sent without any extra, yet it removes the forewarn both posted and stored.
        start("ACTION_CLEAR_FOREWARN", 9)
        assertNull(posted(8))
        assertTrue(storedForewarns().none())
    }

    @Test
    fun alertDropsTheGroupsForewarnAndDismissEndsIt() {
        forewarn(7)
        // The alert of the same group removes its forewarn, both posted and stored.
        alert(8)
        assertNull(posted(7))
        assertTrue(storedForewarns().none())

        forGroup("ACTION_DISMISS", 9)
        assertTrue(storedAlerts().none())
        assertNull(posted(8))
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun withoutNotificationPermissionNothingIsPosted() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        alert(5)
        forewarn(6)

        assertEquals(0, notifications.activeNotifications.size)
        assertTrue(storedAlerts().none())
        assertTrue(storedForewarns().none())
        assertNull(player())
    }

    @Test
    fun intentsWithoutTheirExtrasAreIgnored() {
        // An alert missing its alarm data, a snooze missing its group id and an unknown action:
        // none of them posts, stores or stops the service.
        start("ACTION_ALERT", 5) { putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group) }
        start("ACTION_SNOOZE", 6)
        start("ACTION_UNKNOWN", 7)

        assertEquals(0, notifications.activeNotifications.size)
        assertTrue(storedAlerts().none())
        assertFalse(shadowOf(service.get()).isStoppedBySelf)
    }
}
