/*
 * Stand-ins for renamed Kotlin standard library and AndroidX helpers that the application, the
 * receivers and the notifier call: the synchronized lazy, lateinit checks, kotlin.time durations,
 * logging, and typed Intent extras. Each hands on to the real library call.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.util.Log
import java.io.Serializable
import kotlin.time.Duration
import kotlin.time.toDuration

/** kotlin.SynchronizedLazyImpl: built once on the first getValue, then reused. */
class SynchronizedLazy(initializer: () -> Any?) : Lazy<Any?> by lazy(initializer)

object KotlinChecks {
    @JvmStatic
    fun throwUninitialized(name: String): Nothing =
        throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")
}

enum class DurationUnit(val unit: kotlin.time.DurationUnit) {
    MILLISECONDS(kotlin.time.DurationUnit.MILLISECONDS),
    SECONDS(kotlin.time.DurationUnit.SECONDS),
    MINUTES(kotlin.time.DurationUnit.MINUTES),
    HOURS(kotlin.time.DurationUnit.HOURS),
}

/** A companion object of a renamed class; it has no members of its own. */
class Companion(val tag: Byte)

object DurationUnits {
    @JvmStatic
    @JvmName("toDuration")
    fun toDuration(value: Int, unit: DurationUnit): Duration = value.toDuration(unit.unit)
}

object DurationValues {
    @JvmField
    val COMPANION = Companion(0)

    @JvmStatic
    @JvmName("toLong")
    fun toLong(duration: Duration, unit: DurationUnit): Long = duration.toLong(unit.unit)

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

/** IntentCompat: typed extras on every API level. */
object IntentExtras {
    @JvmStatic
    fun <T : Serializable> getExtra(intent: Intent, name: String, type: Class<T>): T? = getSerializableExtra(intent, name, type)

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
