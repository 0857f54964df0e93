/*
 * Stand-ins for androidx.core's notification and permission helpers, over android.app's own
 * classes: NotificationManagerCompat (with its side channel: SideChannelManager,
 * SideChannelNotification), NotificationCompat.Builder and NotificationCompat.Action,
 * ServiceCompat's startForeground calls, NotificationManagerCompat.canUseFullScreenIntent
 * (NotificationPermissions) and ContextCompat.checkSelfPermission.
 */
package unnamed

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process

/** NotificationManagerCompat over the system NotificationManager. */
class NotificationManagerCompat(context: Context) {
    @JvmField
    val context: Context = context

    @JvmField
    val manager: NotificationManager = context.getSystemService(NotificationManager::class.java)!!

    /** Creates the channel on the device, or updates its name and description if it exists. */
    fun ensureChannel(definition: ChannelDefinition) {
        val channel = NotificationChannel(definition.id, definition.name, definition.importance)
        channel.description = definition.description
        channel.setSound(definition.sound, definition.audioAttributes)
        channel.enableVibration(definition.vibration)
        channel.setBypassDnd(definition.bypassDnd)
        manager.createNotificationChannel(channel)
    }

    companion object {
        @JvmField
        val sideChannelManagerLock = Any()

        @JvmField
        var sideChannelManager: SideChannelManager? = null
    }
}

/** A notification handed to side-channel listeners instead of the system manager. */
class SideChannelNotification(
    @JvmField val packageName: String,
    @JvmField val id: Int,
    @JvmField val notification: Notification,
)

/**
 * NotificationManagerCompat's side channel: its handler gets message 0 with a
 * SideChannelNotification and hands it, on the main thread, to every registered listener.
 */
class SideChannelManager(@JvmField val context: Context) {
    @JvmField
    val listeners: MutableList<(SideChannelNotification) -> Unit> = java.util.concurrent.CopyOnWriteArrayList()

    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper()) { message: Message ->
        val task = message.obj
        if (message.what == 0 && task is SideChannelNotification) {
            listeners.forEach { it(task) }
            true
        } else {
            false
        }
    }
}

object NotificationCompat {
    /** NotificationCompat.Action: an icon, a title and the intent the button sends. */
    class Action(
        @JvmField val icon: Int,
        @JvmField val title: CharSequence?,
        @JvmField val intent: PendingIntent?,
    )

    /**
     * NotificationCompat.Builder: the caller sets fields on it and on `notification` (icon, sound,
     * vibrate, audio attributes, delete intent, flags); build() makes the platform notification for
     * the channel. `contentIntent` is sent when the notification is tapped, `fullScreenIntent` is
     * launched in place of a heads-up (high priority when FLAG_HIGH_PRIORITY, 128, is set on
     * `notification`), and `timeoutAfter` (ms, 0 for none) cancels the notification after that time.
     */
    class Builder(@JvmField val context: Context, @JvmField val channelId: String) {
        @JvmField var priority: Int = 0
        @JvmField val notification: Notification = Notification()
        @JvmField var contentTitle: CharSequence? = null
        @JvmField var contentText: CharSequence? = null
        @JvmField var `when`: Long = System.currentTimeMillis()
        @JvmField val actions: ArrayList<Action> = ArrayList()
        @JvmField var contentIntent: PendingIntent? = null
        @JvmField var fullScreenIntent: PendingIntent? = null
        @JvmField var timeoutAfter: Long = 0

        @Suppress("DEPRECATION")
        fun build(): Notification {
            val template = notification
            val builder = Notification.Builder(context, channelId)
                .setSmallIcon(template.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(`when`)
                .setShowWhen(true)
                .setContentIntent(contentIntent)
                .setDeleteIntent(template.deleteIntent)
                .setPriority(priority)
                .setTimeoutAfter(timeoutAfter)
            if (fullScreenIntent != null) {
                builder.setFullScreenIntent(fullScreenIntent, template.flags and Notification.FLAG_HIGH_PRIORITY != 0)
            }
            for (action in actions) {
                val icon = if (action.icon != 0) Icon.createWithResource(context, action.icon) else null
                builder.addAction(Notification.Action.Builder(icon, action.title, action.intent).build())
            }
            val built = builder.build()
            built.flags = built.flags or template.flags
            built.sound = template.sound
            built.audioStreamType = template.audioStreamType
            built.audioAttributes = template.audioAttributes
            built.vibrate = template.vibrate
            return built
        }
    }
}

/** ServiceCompat.startForeground on the API levels that take a service type. */
object ServiceCompat {
    @JvmStatic
    fun startForegroundApi34(service: Service, id: Int, notification: Notification, type: Int) =
        service.startForeground(id, notification, type)

    @JvmStatic
    fun startForegroundApi29(service: Service, id: Int, notification: Notification, type: Int) =
        service.startForeground(id, notification, type)
}

object NotificationPermissions {
    /** From API 34 the notification manager decides whether full-screen intents may be used. */
    @JvmStatic
    fun canUseFullScreenIntent(manager: NotificationManager): Boolean =
        Build.VERSION.SDK_INT < 34 || manager.canUseFullScreenIntent()
}

object ContextCompat {
    /**
     * ContextCompat.checkSelfPermission: 0 when granted. Below API 33 POST_NOTIFICATIONS is no
     * runtime permission, and whether notifications are enabled decides.
     */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        if (Build.VERSION.SDK_INT < 33 && permission == Manifest.permission.POST_NOTIFICATIONS) {
            if (context.getSystemService(NotificationManager::class.java)!!.areNotificationsEnabled()) PackageManager.PERMISSION_GRANTED
            else PackageManager.PERMISSION_DENIED
        } else {
            context.checkPermission(permission, Process.myPid(), Process.myUid())
        }
}
