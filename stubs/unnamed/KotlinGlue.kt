/*
 * Stand-ins for Kotlin standard library and AndroidX helpers that the application, the receivers
 * and the notifier call: kotlin.time.Duration's members (whose JVM names Java can't write),
 * logging, and typed Intent extras. Each hands on to the real library call.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.util.Log
import java.io.Serializable
import kotlin.time.Duration
import kotlin.time.DurationUnit

/** A companion object of a renamed class; it has no members of its own. */
class Companion(val tag: Byte)

object DurationValues {
    @JvmStatic
    @JvmName("toLong")
    fun toLong(duration: Duration, unit: DurationUnit): Long = duration.toLong(unit)

    @JvmStatic
    @JvmName("nanosecondsComponent")
    fun nanosecondsComponent(duration: Duration): Int = duration.toComponents { _, nanoseconds -> nanoseconds }
}

object Logger {
    @JvmStatic
    fun warn(message: String) {
        Log.w("AlarmPlus", message)
    }
}

/** androidx.core's IntentCompat: typed extras on every API level. */
object IntentCompat {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun <T : Serializable> getSerializableExtra(intent: Intent, name: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(name, type)
        else intent.getSerializableExtra(name)?.let { if (type.isInstance(it)) type.cast(it) else null }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun <T : Parcelable> getParcelableExtra(intent: Intent, name: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(name, type)
        else intent.getParcelableExtra<Parcelable>(name)?.let { if (type.isInstance(it)) type.cast(it) else null }
}
