/*
 * Computes the next moment any stored alarm group needs attention and registers it with the system
 * AlarmManager. For each enabled group, findNextAlarm builds two candidates: one at a listed time
 * of day, and one leadTime before the group's first listed time. The earlier of the two wins,
 * flagged true when it is the listed-time candidate. Candidates from all groups are grouped by
 * instant, and the earliest instant is returned. scheduleAlarm calls it and either cancels the
 * pending wake or sets an exact alarm, as an alarm clock when awakening is required.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zenvivik.alarmplus.alert.AlertService
import com.zenvivik.alarmplus.logic.internal.WakeReceiver
import com.zenvivik.alarmplus.ui.main.MainActivity
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId

class AlarmScheduler(
    val context: Context,
    val repository: AlarmRepository,
    val leadTime: Duration
) {
    /**
     * Returns null when every group is disabled or yields no candidate, for example when a group
     * has no times.
     */
    suspend fun findNextAlarm(time: LocalDateTime): NextAlarm? {
        val date = time.toLocalDate()
        val timeOfDay = time.toLocalTime()
        val next = repository.loadGroups().mapNotNull { group ->
            val times = group.times
            when (group.alarm.state) {
                AlarmState.DISABLED -> {
                    null
                }

                else -> {
                    val rules = group.alarm.items.filterIsInstance<AlarmEvent>()
                    val events = AlarmEvents.map(rules)
                    // The results for yesterday, today and tomorrow decide which subset of the
                    // listed times may fire today.
                    val onYesterday = AlarmEvents.hasOn(events, date.minusDays(1))
                    val onToday = AlarmEvents.hasOn(events, date)
                    val onTomorrow = AlarmEvents.hasOn(events, date.plusDays(1))
                    // Candidate at one of the listed times of day
                    val listedCandidate = if (onYesterday && onToday) {
                        times.map { it.details.time }.firstOrNull {
                            it.isAfter(timeOfDay)
                        }?.let {
                            LocalDateTime.of(date, it)
                        }
                    } else if (onYesterday) {
                        times.map { it.details.time }.filter {
                            it.isBefore(
                                times.first().details.time
                            )
                        }.firstOrNull {
                            it.isAfter(
                                timeOfDay
                            )
                        }?.let {
                            LocalDateTime.of(date, it)
                        }
                    } else if (onToday) {
                        times.map { it.details.time }.filterNot {
                            it.isBefore(
                                times.first().details.time
                            )
                        }.firstOrNull {
                            it.isAfter(
                                timeOfDay
                            )

                        }?.let { LocalDateTime.of(date, it) }
                    } else {
                        // With neither day matching, the first listed time is used on the date
                        // lookup reports, or on tomorrow when it reports none.
                        val tomorrow = date.plusDays(1)
                        val nextDate = AlarmEvents.lookup(events, tomorrow).next?.date ?: tomorrow
                        times.firstOrNull()?.let {
                            LocalDateTime.of(nextDate, it.details.time)
                        }
                    }
                    // Candidate leadTime ahead of the first listed time
                    var leadCandidate = if (onToday) {
                        times.firstOrNull()?.let { LocalDateTime.of(date, it.details.time) }?.minus(leadTime)?.takeIf { it.isAfter(time) }
                    } else {
                        null
                    }
                    if (leadCandidate == null && onTomorrow) {
                        leadCandidate = times.firstOrNull()?.let { LocalDateTime.of(date.plusDays(1), it.details.time) }?.minus(leadTime)?.takeIf { it.isAfter(time) }
                    }
                    // This last fallback applies no isAfter check, so it always produces a value
                    // when times is non-empty.
                    if (leadCandidate == null) {
                        val dayAfterTomorrow = date.plusDays(2)
                        val laterDate = AlarmEvents.lookup(events, dayAfterTomorrow).next?.date ?: dayAfterTomorrow
                        leadCandidate = times.firstOrNull()?.let {
                            LocalDateTime.of(
                                laterDate,
                                it.details.time
                            )
                        }?.minus(leadTime)
                    }
                    if (listedCandidate != null && leadCandidate != null) {
                        // On a tie, isEqual is true, so the candidate counts as a listed time.
                        val earliest = minOf(listedCandidate, leadCandidate)
                        Pair(earliest, earliest.isEqual(listedCandidate))
                    } else if (listedCandidate != null) {
                        Pair(listedCandidate, true)
                    } else if (leadCandidate != null) {
                        Pair(leadCandidate, false)
                    } else null
                }
            }
        }.groupBy({ it.first }, { it.second })
            .minByOrNull {
                val (key, _) = it
                key
            }
            ?.let {
                val (key, value) = it
                // Wake the device if any candidate at this time asks for it
                NextAlarm(key, value.any { mustAwaken -> mustAwaken })
            }
        return next
    }

    suspend fun scheduleAlarm(time: LocalDateTime): Boolean {
        val (nextInstant, mustAwaken) = findNextAlarm(time) ?: run {
            val alarmManager = context.getSystemService(AlarmManager::class.java) ?: throw AlarmSchedulingException()
            // Uses the same request code 0 and WakeReceiver target as the scheduling path below,
            // so any previously set wake is removed when nothing is due.
            alarmManager.cancel(
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, WakeReceiver::class.java),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            return false
        }
        val alarmManager = context.getSystemService(AlarmManager::class.java) ?: throw AlarmSchedulingException()
        val sdkInt = Build.VERSION.SDK_INT

        // From API 31 onward, exact alarms need the user's permission. Without it this throws
        // instead of falling back to an inexact alarm.
        if (31 <= sdkInt && !alarmManager.canScheduleExactAlarms()) {
            throw AlarmSchedulingException("Does not have permission to schedule exact alarms")
        }

        // The local date-time is interpreted in the device's current default zone.
        val triggerAtMillis = nextInstant.atZone(ZoneId.systemDefault())
            .toInstant().toEpochMilli()
        val intent = Intent(
            context,
            WakeReceiver::class.java,
        ).apply {
            // The target is passed as the ISO-8601 text that LocalDateTime.toString produces.
            putExtra(
                "com.zenvivik.alarmplus.EXTRA_TO_DATE_TIME",
                nextInstant.toString()
            )
        }
        // FLAG_CANCEL_CURRENT with the same request code replaces any earlier pending wake, so
        // only one is ever outstanding.
        val pendingIntent =
            PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        // Listed-time alarms go through setAlarmClock, whose show intent opens MainActivity.
        // Lead-time wakes use an exact RTC_WAKEUP that is allowed during idle.
        if (mustAwaken) {
            alarmManager.setAlarmClock(
                AlarmManager.AlarmClockInfo(
                    triggerAtMillis, PendingIntent.getActivity(
                        context,
                        0,
                        Intent(context, MainActivity::class.java),
                        PendingIntent.FLAG_CANCEL_CURRENT or
                                PendingIntent.FLAG_IMMUTABLE
                    )
                ), pendingIntent
            )
        } else {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent
            )
        }
        // True means an alarm was registered, and false means the pending one was cancelled.
        return true
    }

    companion object {
        /**
         * Hands a dismissed group on to AlertService, which cancels its forewarn, removes its
         * alerts and stops the ringing.
         */
        fun schedule(context: Context, item: GroupId) {
            context.startService(Intent(context, AlertService::class.java).apply {
                action = "com.zenvivik.alarmplus.ACTION_DISMISS"
                putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_UUID", item)
            })
        }
    }
}
