package unnamed

import java.time.Duration
import java.time.LocalTime

/** The next wake: when, and whether it is a listed time that must ring (an alarm clock). */
data class NextAlarm(val time: java.time.LocalDateTime, val mustAwaken: Boolean)

class AlarmSchedulingException(message: String? = null) : Exception(message)

/**
 * True when a run of the group starts at [first] within [window] after [now]: today's run while
 * [now] is still before [first], or tomorrow's run across midnight.
 */
fun isForewarned(first: LocalTime, window: Duration, now: LocalTime, today: Boolean, tomorrow: Boolean): Boolean {
    val untilToday = Duration.between(now, first)
    if (today && untilToday > Duration.ZERO) return untilToday <= window
    return tomorrow && untilToday.plusDays(1) <= window
}
