package unnamed

import android.content.Context
import com.zenvivik.alarmplus.data.alarms.database.AlarmsDatabase
import com.zenvivik.alarmplus.data.notifications.database.NotificationDatabase

/**
 * Opens one of the app's databases (files in its database directory, opened once per process):
 * kind 0 the alarms database, 1 the notifications database.
 */
class AppContainerFactory(private val context: Context, private val kind: Byte) : () -> Any? {
    override fun invoke(): Any? = when (kind.toInt()) {
        0 -> AlarmsDatabase.companion.getInstance(context)
        else -> DatabaseFiles.notifications(context)
    }
}

/**
 * The application's stores, each built on first use: the group DAO of the alarms database and
 * the notification store over the database that [notifications] opens.
 */
class AppContainer(context: Context, notifications: AppContainerFactory) {
    @JvmField
    val alarmRepository = lazy { (AppContainerFactory(context, 0).invoke() as AlarmsDatabase).groupDao() }

    @JvmField
    val alarmSettings = lazy { AlarmSettings((notifications.invoke() as NotificationDatabase).notificationDao()) }
}
