package unnamed

import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.util.Log
import java.time.LocalTime

/**
 * What AlertService works with, built once for the application (ApplicationInitializer kind 1)
 * and each part made on first use.
 */
class AlertDeps(context: Context) {
    private val channels = AlarmChannels()

    @JvmField
    val notificationResources = lazy { NotificationResources(context, channels) }

    @JvmField
    val forewarnRegistry = lazy { ForewarnRegistry(context, channels) }

    @JvmField
    val soundPlayer = lazy { SoundPlayer(context) }

    @JvmField
    val vibrationController = lazy { VibrationController(context) }
}

/**
 * A notification channel as NotificationManagerCompat.ensureChannel creates it on the device. Alarm
 * channels make no sound and no vibration of their own: SoundPlayer and VibrationController do.
 */
class ChannelDefinition(
    @JvmField val id: String,
    @JvmField val name: CharSequence,
    @JvmField val importance: Int,
    @JvmField val description: String? = null,
    @JvmField val sound: Uri? = null,
    @JvmField val audioAttributes: AudioAttributes? = null,
    @JvmField val vibration: Boolean = false,
    @JvmField val bypassDnd: Boolean = false,
)

/** The app's two channels: ringing alarms, and notices ahead of a group's first alarm. */
class AlarmChannels {
    @JvmField
    val alarmChannel = lazy {
        ChannelDefinition(ALARM_CHANNEL, "Alarms", NotificationManager.IMPORTANCE_HIGH, "Ringing alarms", bypassDnd = true)
    }

    @JvmField
    val forewarnChannel = lazy {
        ChannelDefinition(FOREWARN_CHANNEL, "Upcoming alarms", NotificationManager.IMPORTANCE_LOW, "Notices before a group's first alarm")
    }

    companion object {
        const val ALARM_CHANNEL = "com.zenvivik.alarmplus.ALARM_CHANNEL"
        const val FOREWARN_CHANNEL = "com.zenvivik.alarmplus.FOREWARN_CHANNEL"
    }
}

/** Where alarm notifications get their strings and channel. */
class NotificationResources(@JvmField val context: Context, @JvmField val channels: AlarmChannels)

/** Where forewarn notifications get their strings and channel. */
class ForewarnRegistry(@JvmField val context: Context, @JvmField val channels: AlarmChannels)

/** What the full-screen alarm screen is opened with: the alarm id, its time, the request code. */
class FullScreenRequest(@JvmField val id: Int, @JvmField val time: LocalTime, @JvmField val requestCode: Int)

/** Reports a start of the service that cannot be handled. */
object ErrorReporter {
    @JvmStatic
    fun report(message: String) {
        Log.e("AlarmPlus", message)
    }
}
