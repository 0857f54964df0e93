/*
 * Recomputes the state of every alarm group from the current date and time and the group's day,
 * start-date and end-date rules. It sends forewarn and alert intents to AlertService and then asks
 * AlarmScheduler to schedule the next alarm. The three entry points, initialize, iterate and
 * dismissGroup, each take a token from GroupLock before working and release it in a finally block.
 * Inside that token, refreshGroups or processGroupAlerts runs first and runLocked runs after it.
 * Each repository write is preceded by GroupLock.check. When that check fails, LockLostException
 * aborts the rest of the pass.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.zenvivik.alarmplus.alert.AlertService
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Combines the repository of groups, the scheduler for the next system alarm, and window, the lead
 * time within which a group counts as upcoming and gets primed.
 */
class AlarmGroupScheduler(
    private val context: Context,
    private val repository: AlarmRepository,
    private val scheduler: AlarmScheduler,
    private val window: Duration
) {
    /**
     * Refreshes alarm group states based on current time by looking backward and forward one day.
     * It also handles things like expiration and recurrence.
     */
    suspend fun refreshGroups(token: GroupToken, now: LocalDateTime) {
        // Collects groups needing a forewarn so the service intents go out only after every entry
        // has been processed; a LockLostException mid-loop therefore sends none of them.
        val groups = mutableListOf<AlarmGroup>()

        val dayOfWeek = now.dayOfWeek
        // DayOfWeek arithmetic wraps around the week, so MONDAY.minus(1) is SUNDAY and
        // SUNDAY.plus(1) is MONDAY.
        val prevDay = dayOfWeek.minus(1)
        val nextDay = dayOfWeek.plus(1)

        val today = now.toLocalDate()
        val yesterday = today.minusDays(1)
        val tomorrow = today.plusDays(1)

        val timeOfDay = now.toLocalTime()

        repository.loadEntries().forEach { entry ->
            val group = entry.group
            val alarms = entry.alarms
            val rules = group.rules

            // Only the first rule of each kind is used; with no DaysRule the group counts on every
            // day, and a missing start or end date leaves that side unbounded.
            val daysOfWeek = rules.filterIsInstance<DaysRule>().firstOrNull()?.days ?: DaysOfWeek.EveryDay
            val startDate = rules.filterIsInstance<StartDateRule>().firstOrNull()?.date
            val endDate = rules.filterIsInstance<EndDateRule>().firstOrNull()?.date

            // Yesterday's activity matters only for ranges that cross midnight, whose late part
            // falls on today's date.
            val prevActive = daysOfWeek.includes(prevDay) && isDateWithinBounds(yesterday, startDate, endDate)
            val todayActive = daysOfWeek.includes(dayOfWeek) && isDateWithinBounds(today, startDate, endDate)
            val nextActive = daysOfWeek.includes(nextDay) && isDateWithinBounds(tomorrow, startDate, endDate)

            // The alarms are read in list order: the first time is the start of the group's range
            // and the last time is its end.
            val alarmTimes = alarms.map { it.time.time }
            val shouldActivate = when {
                alarmTimes.isEmpty() -> false
                // A single alarm activates only on exact equality of LocalTime, seconds and
                // nanoseconds included, so 07:00:00 matches an alarm at 07:00 but 07:00:01 does
                // not.
                alarmTimes.size == 1 -> todayActive && (timeOfDay == alarmTimes.first())
                else -> {
                    val startOfRange = alarmTimes.first()
                    val endOfRange = alarmTimes.last()
                    if (startOfRange.isAfter(endOfRange)) {
                        // The range crosses midnight, so its tail belongs to yesterday's occurrence.
                        (todayActive && timeOfDay >= startOfRange) || (prevActive && timeOfDay <= endOfRange)
                    } else {
                        // The inequality acts as exclusive-or, so the group is active from the
                        // start up to but not including the end. For start 06:00 and end 08:00: at
                        // 07:00 the result is true != false, which is active; at 08:00 it is true
                        // != true, which is inactive; at 05:00 both sides are false, which is
                        // inactive.
                        todayActive && (timeOfDay >= startOfRange != timeOfDay >= endOfRange)
                    }
                }
            }

            // A start date equal to today counts as started. Ended needs an end date strictly
            // before today.
            val notStarted = startDate != null && startDate.isAfter(today)
            // Ended needs an end date strictly before today. A group whose end date is today is
            // still treated as running.
            val ended = endDate != null && endDate.isBefore(today)

            val upcoming = if (alarms.isEmpty()) false else {
                // Whether the first alarm falls inside window is decided by isWithinWindow, which
                // is given whether today's and tomorrow's occurrences are active.
                isWithinWindow(alarms.first().time.time, window, timeOfDay, todayActive, nextActive)
            }

            val oldState = group.state
            var newState = oldState
            var clearEndDate = false

            // Each stored state maps to a new state. For an undefined group, ended differs by
            // flavour: the manual flavour drops the end date and goes idle, while the default
            // flavour is disabled. A pending group tests ended before notStarted.
            when (oldState) {
                AlarmState.DISABLED -> Unit

                AlarmState.ENABLED_UNDEFINED_MANUAL -> newState =
                    if (shouldActivate) {
                        AlarmState.ENABLED_ACTIVE
                    } else if (notStarted) {
                        AlarmState.ENABLED_PENDING
                    } else if (ended) {
                        // The end date has passed, so it is dropped from the rules.
                        clearEndDate = true
                        AlarmState.ENABLED_IDLE
                    } else {
                        AlarmState.ENABLED_IDLE
                    }

                AlarmState.ENABLED_UNDEFINED_DEFAULT ->
                    newState =
                        if (shouldActivate) {
                            AlarmState.ENABLED_ACTIVE
                        } else if (notStarted) {
                            AlarmState.ENABLED_PENDING
                        } else if (ended) {
                            AlarmState.DISABLED
                        } else {
                            AlarmState.ENABLED_IDLE
                        }

                AlarmState.ENABLED_PENDING ->
                    newState =
                        if (shouldActivate) {
                            AlarmState.ENABLED_ACTIVE
                        } else if (ended) {
                            AlarmState.DISABLED
                        } else if (notStarted) {
                            AlarmState.ENABLED_PENDING
                        } else {
                            AlarmState.ENABLED_IDLE
                        }

                AlarmState.ENABLED_ACTIVE ->
                    newState =
                        if (shouldActivate) {
                            AlarmState.ENABLED_ACTIVE
                        } else if (ended) {
                            AlarmState.DISABLED
                        } else {
                            AlarmState.ENABLED_IDLE
                        }

                // A dismissed group stays dismissed while its range is still running, so
                // refreshing does not re-activate an alarm the user already dismissed.
                AlarmState.ENABLED_DISMISSED ->
                    newState =
                        if (shouldActivate) {
                            AlarmState.ENABLED_DISMISSED
                        } else if (ended) {
                            AlarmState.DISABLED
                        } else {
                            AlarmState.ENABLED_IDLE
                        }

                // Idle and primed groups keep their state unless they should be ringing or have
                // ended.
                AlarmState.ENABLED_IDLE, AlarmState.ENABLED_PRIMED ->
                    if (shouldActivate) {
                        newState = AlarmState.ENABLED_ACTIVE
                    } else if (ended) {
                        newState = AlarmState.DISABLED
                    }
            }

            // Pending or idle groups whose first alarm is within the window are written as primed
            // instead.
            val outputState = when (newState) {
                AlarmState.ENABLED_PENDING, AlarmState.ENABLED_IDLE ->
                    if (upcoming) {
                        AlarmState.ENABLED_PRIMED
                    } else {
                        newState
                    }
                // Every branch above replaces the undefined states with a defined one, so this
                // case only logs and passes the value through.
                AlarmState.ENABLED_UNDEFINED_MANUAL, AlarmState.ENABLED_UNDEFINED_DEFAULT -> {
                    Log.e(this::class.java.toString(), "Should not be reachable.")
                    newState
                }
                AlarmState.DISABLED, AlarmState.ENABLED_ACTIVE, AlarmState.ENABLED_DISMISSED, AlarmState.ENABLED_PRIMED -> newState
            }

            // Groups inside the window but not ringing yet, nor disabled, get a forewarning after
            // the loop.
            if (upcoming && !shouldActivate && outputState != AlarmState.DISABLED) {
                groups.add(group)
            }

            // Checked before every write, so a lost lock stops the pass before this group is
            // touched; groups already written earlier in the loop keep their new state.
            if (!GroupLock.check(token)) {
                throw LockLostException()
            }

            // The remaining rules are serialised back to JSON and stored by the group id split
            // into the two halves of its UUID.
            if (clearEndDate) {
                val remainingRules = rules.filter { it !is EndDateRule }
                val key = group.id.toUuid()
                val encodedRules = Json.encodeToString(remainingRules)
                repository.dao.updateRules(encodedRules, key.mostSignificantBits, key.leastSignificantBits)
            }
            // The computed state is written for every group, even when it equals the old one.
            repository.updateState(group.id, outputState)
        }

        // Any existing forewarn is cleared first, then one forewarn is sent per collected group,
        // so the forewarns reflect only this refresh.
        val clearForewarnIntent = Intent(context, AlertService::class.java).apply {
            action = "com.zenvivik.alarmplus.ACTION_CLEAR_FOREWARN"
        }
        context.startService(clearForewarnIntent)
        for (group in groups) {
            val intent = Intent(context, AlertService::class.java).apply {
                action = "com.zenvivik.alarmplus.ACTION_FOREWARN"
                putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
            }
            context.startService(intent)
        }
    }

    /**
     * Dismisses the group's current alarm if it is active or primed.
     */
    suspend fun dismissGroup(groupId: GroupId) {
        // Polls every 10 ms until the lock can be taken; a lock state with the flag value 2 makes
        // this loop wait.
        var token: GroupToken?
        do {
            token = synchronized(GroupLock) {
                if ((GroupLock.state.flags and 2) != 0) {
                    null
                } else {
                    // Marks the lock as blocking and increments the counter, so this token differs
                    // from every token issued before it.
                    GroupLock.state = LockState.UPDATE_BLOCKING
                    GroupToken(++GroupLock.counter, GroupOperation.DISMISS)
                }
            }
            if (token == null) {
                delay(10.milliseconds)
            }
        } while (token == null)

        try {
            if (!GroupLock.check(token)) {
                throw LockLostException()
            }
            Log.i(this::class.java.toString(), "Dismissing group '$groupId'.")
        
            // A null result from markDismissed is treated like a lost lock. The exception is not
            // caught here, so it reaches the caller after the finally block releases the token.
            val groupState = repository.markDismissed(groupId) ?: throw LockLostException()
            // Only an active or primed group, or an undefined one, which is logged as a warning,
            // becomes dismissed; the other states are written back unchanged.
            val targetState = when (groupState) {
                // Do not change.
                AlarmState.DISABLED, AlarmState.ENABLED_PENDING, AlarmState.ENABLED_DISMISSED, AlarmState.ENABLED_IDLE -> groupState
                AlarmState.ENABLED_UNDEFINED_MANUAL, AlarmState.ENABLED_UNDEFINED_DEFAULT -> {
                    Log.w(this::class.java.toString(), "Dismissing group $groupId with existing state Undefined.")
                    AlarmState.ENABLED_DISMISSED
                }
                AlarmState.ENABLED_ACTIVE, AlarmState.ENABLED_PRIMED ->
                    AlarmState.ENABLED_DISMISSED
            }
            if (!GroupLock.check(token)) {
                throw LockLostException()
            }
            repository.updateState(groupId, targetState)
        } finally {
            // Releasing in finally frees the lock even when markDismissed or updateState throws.
            GroupLock.release(token)
        }
    }

    /**
     * Called to initialize a phone session.
     * Sets group states for all groups and calculates the alarm for future dates.
     */
    suspend fun initialize(
        now: LocalDateTime,
    ) {
        // Waits for the lock the same way as dismissGroup, polling every 10 ms, then holds it in
        // blocking mode for the whole initialization.
        var token: GroupToken?
        do {
            token = synchronized(GroupLock) {
                if ((GroupLock.state.flags and 2) != 0) {
                    null
                } else {
                    GroupLock.state = LockState.UPDATE_BLOCKING
                    GroupToken(++GroupLock.counter, GroupOperation.INIT)
                }
            }
            if (token == null) {
                delay(10.milliseconds)
            }
        } while (token == null)

        try {
            // The states are refreshed before scheduling, so the scheduler sees the states just
            // written.
            refreshGroups(token, now)
            runLocked(token, now)
        } catch (_: LockLostException) {
            Log.i(this::class.java.toString(), "This initialization block is no longer valid, exiting early.")
        } finally {
            GroupLock.release(token)
        }
    }

    /**
     * Fires due alerts and reschedules alarms, unless another block holds the lock.
     */
    suspend fun iterate(
        now: LocalDateTime,
    ) {
        // Makes a single attempt at the lock and does not wait; if the flag value 2 is set, the
        // iteration is skipped entirely.
        val token = synchronized(GroupLock) {
            if ((GroupLock.state.flags and 2) != 0) {
                null
            } else {
                // Unlike initialize and dismissGroup, this takes the lock in surpassable mode.
                GroupLock.state = LockState.UPDATE_SURPASSABLE
                GroupToken(++GroupLock.counter, GroupOperation.ITERATE)
            }
        }
        if (token == null) {
            Log.i(this::class.java.toString(), "Initialization block in progress, exiting this iterate block early.")
            return;
        }

        try {
            // Alerts are handled before rescheduling, so the scheduler sees the states this pass
            // wrote.
            processGroupAlerts(token, now)
            runLocked(token, now)
        } catch (_: LockLostException) {
            Log.i(this::class.java.toString(), "This iterate block is no longer valid, exiting early.")
        } finally {
            GroupLock.release(token)
        }
    }

    /**
     * Sends forewarnings and alerts for groups whose alarms are due now and updates their states.
     */
    suspend fun processGroupAlerts(
        token: GroupToken,
        now: LocalDateTime,
    ) {
        // Checked up front so that a token that is already stale does not load any entries.
        if (!GroupLock.check(token)) {
            throw LockLostException()
        }

        val dayOfWeek = now.dayOfWeek
        val prevDay = dayOfWeek.minus(1)
        val nextDay = dayOfWeek.plus(1)
        val today = now.toLocalDate()
        val yesterday = today.minusDays(1)
        val tomorrow = today.plusDays(1)
        val timeOfDay = now.toLocalTime()
        repository.loadEntries().forEach { entry ->
            val group = entry.group
            val alarmData = entry.alarms

            // Rechecked per entry, so another lock holder stops this loop between groups.
            if (!GroupLock.check(token)) {
                throw LockLostException()
            }

            var groupState = group.state
            val rules = group.rules

            // Disabled and undefined groups are left alone.
            if (groupState == AlarmState.DISABLED ||
                groupState == AlarmState.ENABLED_UNDEFINED_MANUAL ||
                groupState == AlarmState.ENABLED_UNDEFINED_DEFAULT
            ) {
                return@forEach
            }

            val daysOfWeek = rules.filterIsInstance<DaysRule>().firstOrNull()?.days ?: DaysOfWeek.EveryDay
            val startDate = rules.filterIsInstance<StartDateRule>().firstOrNull()?.date
            val endDate = rules.filterIsInstance<EndDateRule>().firstOrNull()?.date
            // Uses the inclusive bounds helper, whose checks match isDateWithinBounds, so a group
            // is active on both its start date and its end date.
            val prevActive = daysOfWeek.includes(prevDay) && isDateWithinInclusiveBounds(yesterday, startDate, endDate)
            val todayActive = daysOfWeek.includes(dayOfWeek) && isDateWithinInclusiveBounds(today, startDate, endDate)
            val nextActive = daysOfWeek.includes(nextDay) && isDateWithinInclusiveBounds(tomorrow, startDate, endDate)

            // A group without alarms has nothing to forewarn or ring, and its state stays.
            if (alarmData.isEmpty()) return@forEach
            val firstAlarmTime = alarmData.first().time.time
            // Priming is judged on the first alarm only, with the same window and day activity
            // used by refreshGroups.
            val isPrimedState = isWithinWindow(firstAlarmTime, window, timeOfDay, todayActive, nextActive)
            var changed = false
            if (isPrimedState) {
                // A forewarn is sent only when a pending or idle group turns primed; groups that
                // are already primed, active or dismissed are not warned again.
                val forewarn = when (groupState) {
                    AlarmState.ENABLED_PENDING, AlarmState.ENABLED_IDLE -> true
                    AlarmState.ENABLED_ACTIVE, AlarmState.ENABLED_DISMISSED, AlarmState.ENABLED_PRIMED -> false
                    else -> throw IllegalStateException()
                }
                groupState = when (groupState) {
                    AlarmState.ENABLED_PENDING, AlarmState.ENABLED_IDLE -> AlarmState.ENABLED_PRIMED
                    AlarmState.ENABLED_ACTIVE, AlarmState.ENABLED_DISMISSED, AlarmState.ENABLED_PRIMED -> groupState
                    else -> throw IllegalStateException()
                }
                // These checks guard the mapping above, which only ever yields enabled, defined
                // states.
                check(groupState != AlarmState.DISABLED)
                check(groupState != AlarmState.ENABLED_UNDEFINED_DEFAULT)
                check(groupState != AlarmState.ENABLED_UNDEFINED_MANUAL)
                if (forewarn) {
                    val intent = Intent(context, AlertService::class.java).apply {
                        action = "com.zenvivik.alarmplus.ACTION_FOREWARN"
                        putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
                    }
                    context.startService(intent)
                }
                changed = true
            }

            // An alarm ringing now counts only if it belongs to an occurrence that is active.
            val activeAlarm = alarmData.lastOrNull { it.time.time == timeOfDay }?.takeIf {
                // When yesterday and today are both active, any alarm at this time counts. When
                // only yesterday is active, the alarm must lie before the first alarm, meaning it
                // is the tail of a range crossing midnight. Otherwise today must be active and the
                // alarm at or after the first. For alarms at 23:00 and 00:30, the 00:30 alarm
                // rings today only if yesterday was active.
                val alarmTime = it.time.time
                (prevActive && todayActive) ||
                    (if (prevActive) alarmTime.isBefore(firstAlarmTime) else todayActive && !alarmTime.isBefore(firstAlarmTime))
            }
            if (activeAlarm != null) {
                // Compares times rather than identity, so the last alarm is detected even when
                // several alarms share its time.
                val isLastInGroup = alarmData.last().time.time == timeOfDay
                // Unlike ended in refreshGroups, this is true on the end date itself, so the last
                // alarm on that day disables the group.
                val pastEndDate = endDate != null && !today.isBefore(endDate)
                // Only a dismissed group stays silent. Its state still advances, for example to
                // idle when the last alarm passes.
                val shouldAlert = when (groupState) {
                    AlarmState.ENABLED_PENDING, AlarmState.ENABLED_ACTIVE -> true
                    AlarmState.ENABLED_DISMISSED -> false
                    AlarmState.ENABLED_IDLE, AlarmState.ENABLED_PRIMED -> true
                    else -> throw IllegalStateException()
                }
                // A non-final alarm leaves the group active, or dismissed if it was dismissed. The
                // final alarm makes it idle, or disabled once the end date is reached.
                var alertState = when (groupState) {
                    AlarmState.ENABLED_PENDING, AlarmState.ENABLED_ACTIVE,
                    AlarmState.ENABLED_IDLE, AlarmState.ENABLED_PRIMED ->
                        if (isLastInGroup && pastEndDate) {
                            AlarmState.DISABLED
                        } else if (!isLastInGroup) {
                            AlarmState.ENABLED_ACTIVE
                        } else {
                            AlarmState.ENABLED_IDLE
                        }
                    AlarmState.ENABLED_DISMISSED ->
                        if (isLastInGroup && pastEndDate) {
                            AlarmState.DISABLED
                        } else if (isLastInGroup) {
                            AlarmState.ENABLED_IDLE
                        } else {
                            AlarmState.ENABLED_DISMISSED
                        }
                    else -> throw IllegalStateException()
                }
                check(alertState != AlarmState.ENABLED_PENDING)
                check(alertState != AlarmState.ENABLED_PRIMED)
                check(alertState != AlarmState.ENABLED_UNDEFINED_DEFAULT)
                check(alertState != AlarmState.ENABLED_UNDEFINED_MANUAL)
                // An idle result becomes primed at once when the next first alarm is already
                // inside the window.
                alertState = when (alertState) {
                    AlarmState.DISABLED, AlarmState.ENABLED_ACTIVE, AlarmState.ENABLED_DISMISSED -> alertState
                    AlarmState.ENABLED_IDLE -> if (isPrimedState) AlarmState.ENABLED_PRIMED else alertState
                    else -> throw IllegalStateException()
                }
                if (shouldAlert) {
                    val intent = Intent(context, AlertService::class.java).apply {
                        action = "com.zenvivik.alarmplus.ACTION_ALERT"
                        putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
                        putExtra("com.zenvivik.alarmplus.EXTRA_ALARM_DATA", activeAlarm)
                        putExtra("com.zenvivik.alarmplus.EXTRA_IS_LAST_IN_GROUP", isLastInGroup)
                    }
                    // From API level 26 onward the alert goes through AlarmNotifier.postAlert; on
                    // older versions the service is started directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AlarmNotifier.postAlert(context, intent)
                    } else {
                        context.startService(intent)
                    }
                }
                groupState = alertState
                changed = true
            }

            // A final lock check just before this group's write.
            if (!GroupLock.check(token)) {
                throw LockLostException()
            }
            // Groups that were neither primed nor alerting are not written, which avoids a store
            // for every group on every iteration.
            if (changed) {
                repository.updateState(group.id, groupState)
            }
        }
    }

    /**
     * Reschedules alarms while the lock is still held.
     */
    suspend fun runLocked(
        token: GroupToken,
        now: LocalDateTime,
    ) {
        // The scheduler is not called once the token has been superseded.
        if (!GroupLock.check(token)) {
            throw LockLostException()
        }
        scheduler.scheduleAlarm(now)
    }

    companion object {
        /**
         * Both bounds are inclusive and a null bound is open. A test date equal to the start or
         * end date returns true, and with both bounds null every date returns true.
         */
        fun isDateWithinBounds(
            test: LocalDate,
            startDate: LocalDate?,
            endDate: LocalDate?
        ): Boolean {
            if (startDate != null) {
                if (test.isBefore(startDate)) {
                    return false
                }
            }
            if (endDate != null) {
                if (test.isAfter(endDate)) {
                    return false
                }
            }
            return true
        }

        /**
         * Same checks as isDateWithinBounds: inclusive at both ends, with a null bound left open.
         */
        fun isDateWithinInclusiveBounds(
            test: LocalDate,
            startDate: LocalDate?,
            endDate: LocalDate?
        ): Boolean {
            if (startDate != null) {
                if (test.isBefore(startDate)) {
                    return false
                }
            }
            if (endDate != null) {
                if (test.isAfter(endDate)) {
                    return false
                }
            }
            return true
        }
    }
}
