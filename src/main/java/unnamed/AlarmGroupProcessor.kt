/*
 * Drives alarm groups through their states over time, using a shared GroupLock that each update
 * claims with a numbered LockRequest. initialize and dismissGroup wait until flag 2 of the lock
 * state is clear, while iterate tries only once; each then calls processGroups, processAlerts or
 * the store, and initialize and iterate finish with waitForTime. The lock is released in a finally
 * block on every exit path. Before each store write, GroupLock.acquire is checked again, and a
 * false result throws LockNotAcquiredException, which initialize and iterate catch so they end
 * quietly. processGroups recomputes every group's state from its events and ring times, and
 * processAlerts sends AlertService the forewarn and alert intents that are due and records the
 * resulting transitions.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.zenvivik.alarmplus.alert.AlertService
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.time.Duration
import java.time.LocalDateTime
import kotlin.time.Duration.Companion.milliseconds

/**
 * Runs the background updates of alarm groups. Every update first takes a [LockRequest]
 * from [GroupLock]; an update whose request is no longer valid exits early.
 */
class AlarmGroupProcessor(
        private val context: Context,
        private val store: AlarmRepository,
        private val scheduler: AlarmScheduler,
        private val forewarnWindow: Duration
) {

    /**
     * Updates the state of every alarm group once for the time [at], then replaces the
     * forewarn notifications.
     */
    suspend fun processGroups(provider: LockRequest, at: LocalDateTime) {
        // Groups collected here get a forewarn intent only after the whole loop finishes, so a
        // lock failure partway through sends no forewarns at all.
        val foregroup = mutableListOf<GroupInfo>()
        val today = at.toLocalDate()
        val now = at.toLocalTime()

        // The code uses the first and last entries of data as the group's first and last ring
        // times, so the results depend on the order in which the store returns them.
        for ((group, data) in store.loadGroups()) {
            // Setup predicates.
            val events = group.items.filterIsInstance<AlarmEvent>()
            // A group with no AlarmEvent items gets an empty predicate list, and all() on an empty
            // list is true, so all three day flags are true for such a group.
            val predicates = events.map { AlarmEvents.predicateFor(it) }
            val allYesterday = predicates.all { it.matches(today.minusDays(1)) }
            val allToday = predicates.all { it.matches(today) }
            val allTomorrow = predicates.all { it.matches(today.plusDays(1)) }

            // Get all times
            val times = data.map { it.details.time }

            // Whether the group is ringing at this time
            val hasCurrentAction = when {
                times.isEmpty() -> {
                    false
                }
                times.size == 1 -> {
                    // With a single time, the group counts as ringing only when now equals that
                    // time exactly, on a day that matches every predicate.
                    allToday && now == times.first() // Just worry about today.
                }
                else -> {
                    // Checking window may or may not overlap midnight: check both.
                    val start = times.first()
                    val end = times.last()
                    // Example: a start of 23:50 and an end of 00:10 give overlaps = true.
                    val overlaps = start.isAfter(end) // If true, then overlaps midnight
                    val startBeforeNow = now >= start
                    val midnightBeforeNow = now <= end
                    val endBeforeNow = now >= end
                    // Assume failure unless some condition is met.
                    val hasCondition = if (overlaps) {
                        // In the window 23:50 to 00:10, a now of 23:55 belongs to today's run and
                        // needs allToday. A now of 00:05 belongs to the run that began yesterday,
                        // so it needs allYesterday instead.
                        when {
                            allToday && startBeforeNow -> true
                            allYesterday && midnightBeforeNow -> true
                            else -> false
                        }
                    } else {
                        when {
                            !allToday -> false
                            // Example: for a start of 07:00 and an end of 07:30, at 07:10
                            // startBeforeNow is true and endBeforeNow is false, so the group is
                            // ringing. At 06:50 both are false and at 07:30 both are true, so it
                            // is not; the end time is exclusive.
                            startBeforeNow != endBeforeNow -> true
                            else -> false
                        }
                    }

                    hasCondition
                }
            }
            // A group is pending when find reports a match whose event is dated after today or
            // carries no date.
            val hasPendingAction = AlarmEvents.find(predicates, null).let {
                it.found && (it.event?.date?.isAfter(today) ?: true)
            }
            // The group is due to turn off when query finds data dated before today, or data with
            // no date.
            val toDisabled = AlarmEvents.query(predicates).let {
                it.found && (it.data?.date?.isBefore(today) ?: true)
            }
            // Uses only the first ring time. The isNotEmpty guard keeps first() from throwing
            // NoSuchElementException when a group has no data.
            val wouldBeForewarned = data.isNotEmpty() &&
                    isForewarned(data.first().details.time, forewarnWindow, now, allToday, allTomorrow)

            // Set when the events bound to a fixed date have to be removed from the group
            var clearFixedEvents = false

            // The order of the branches sets their priority. For PENDING, toDisabled is tested
            // before hasPendingAction, so the group turns off even while something is still
            // pending. The undefined states test pending first.
            val zstate = when (group.state) {
                AlarmState.DISABLED -> group.state
                AlarmState.ENABLED_UNDEFINED_DEFAULT -> when {
                    hasCurrentAction -> AlarmState.ENABLED_ACTIVE
                    hasPendingAction -> AlarmState.ENABLED_PENDING
                    // Only the default undefined state reaches this branch. It ends IDLE rather
                    // than DISABLED, and its fixed-date events are removed further down, once the
                    // lock check has passed.
                    toDisabled -> {
                        clearFixedEvents = true
                        AlarmState.ENABLED_IDLE
                    }
                    else -> AlarmState.ENABLED_IDLE
                }
                AlarmState.ENABLED_UNDEFINED_MANUAL -> when {
                    hasCurrentAction -> AlarmState.ENABLED_ACTIVE
                    hasPendingAction -> AlarmState.ENABLED_PENDING
                    toDisabled -> AlarmState.DISABLED
                    else -> AlarmState.ENABLED_IDLE
                }
                AlarmState.ENABLED_PENDING -> when {
                    hasCurrentAction -> AlarmState.ENABLED_ACTIVE
                    toDisabled -> AlarmState.DISABLED
                    hasPendingAction -> AlarmState.ENABLED_PENDING
                    else -> AlarmState.ENABLED_IDLE
                }
                // An active group leaves ACTIVE as soon as no window covers now. It goes to IDLE,
                // or to DISABLED, and never back to PENDING.
                AlarmState.ENABLED_ACTIVE -> when {
                    hasCurrentAction -> AlarmState.ENABLED_ACTIVE
                    toDisabled -> AlarmState.DISABLED
                    else -> AlarmState.ENABLED_IDLE
                }
                AlarmState.ENABLED_DISMISSED -> when {
                    hasCurrentAction -> AlarmState.ENABLED_DISMISSED
                    toDisabled -> AlarmState.DISABLED
                    else -> AlarmState.ENABLED_IDLE
                }
                AlarmState.ENABLED_IDLE,
                AlarmState.ENABLED_PRIMED -> when {
                    hasCurrentAction -> AlarmState.ENABLED_ACTIVE
                    toDisabled -> AlarmState.DISABLED
                    else -> group.state
                }
            }

            // Pending and idle groups inside the forewarn window become primed.
            val postAction = when (zstate) {
                AlarmState.DISABLED,
                AlarmState.ENABLED_ACTIVE,
                AlarmState.ENABLED_DISMISSED,
                AlarmState.ENABLED_PRIMED -> zstate
                // Every branch above maps both undefined states to a defined one, and no branch
                // produces an undefined state, so this case only logs and passes zstate through
                // unchanged.
                AlarmState.ENABLED_UNDEFINED_DEFAULT,
                AlarmState.ENABLED_UNDEFINED_MANUAL -> {
                    Log.e(this.javaClass.toString(), "Should not be reachable.")
                    zstate
                }
                AlarmState.ENABLED_PENDING,
                AlarmState.ENABLED_IDLE -> if (wouldBeForewarned) AlarmState.ENABLED_PRIMED else zstate
            }

            // A group that is ringing now, or that is now disabled, is left out of the forewarns
            // even when it lies inside the window.
            if (wouldBeForewarned && !hasCurrentAction && postAction != AlarmState.DISABLED) foregroup.add(group)

            // The state is computed before this check, but nothing is written until the check
            // passes. A superseded request throws here and leaves the remaining groups untouched.
            if (!GroupLock.acquire(provider)) {
                throw LockNotAcquiredException()
            }

            if (clearFixedEvents) {
                // Keeps every item that is not an event, and every event whose predicate has no
                // fixed date.
                val kept = group.items.filter { item ->
                    // Destroy the items from which no further state can be deduced
                    item !is AlarmEvent || AlarmEvents.predicateFor(item).fixedDate() == null
                }
                // The bounds of the group key are passed to updateItems together with the JSON of
                // the kept items.
                val range = group.groupId.toRange()
                store.dao.updateItems(Json.encodeToString(kept), range.start, range.end)
            }

            // The state is written for every group, even when it has not changed. processAlerts,
            // by contrast, writes only when something changed.
            store.updateState(group.groupId, postAction)
        }

        // Clear all forewarns, then send the current ones.
        context.startService(Intent(context, AlertService::class.java).apply {
            action = "com.zenvivik.alarmplus.ACTION_CLEAR_FOREWARN"
        })
        foregroup.forEach { group ->
            context.startService(Intent(context, AlertService::class.java).apply {
                action = "com.zenvivik.alarmplus.ACTION_FOREWARN"
                putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
            })
        }
    }

    /**
     * Dismisses the group with the given [key], waiting while a blocking update holds
     * the lock.
     */
    suspend fun dismissGroup(key: GroupId) {
        // Retries every 10 ms for as long as flag 2 is set in GroupLock.state, with no limit on
        // the number of attempts.
        while (true) {
            // Callers that synchronize on GroupLock see the flag test, the state change and the
            // counter increment as one step. The pre-increment gives each request a new number.
            val request = synchronized(GroupLock) {
                // Flag 2 marks a lock that may not be superseded
                if ((GroupLock.state.flags and 2) != 0) {
                    null
                } else {
                    GroupLock.state = LockState.UPDATE_BLOCKING
                    LockRequest(++GroupLock.counter, LockRequest.Action.DISMISS)
                }
            }

            if (request != null) {
                try {
                    // The lock is checked here, before reading, and again before writing, so a
                    // request superseded while the new state is worked out writes nothing.
                    if (!GroupLock.acquire(request)) {
                        throw LockNotAcquiredException()
                    }
                    Log.i(this.javaClass.toString(), "Dismissing group '$key'.")
                    // A null from store.dismissGroup becomes LockNotAcquiredException. This method
                    // does not catch it, so it reaches the caller after the finally block releases
                    // the lock.
                    val borrowedState = store.dismissGroup(key) ?: throw LockNotAcquiredException()

                    // Only ACTIVE, PRIMED and the undefined states become DISMISSED. For example,
                    // a PENDING group stays PENDING.
                    val newState = when (borrowedState) {
                        AlarmState.ENABLED_UNDEFINED_DEFAULT,
                        AlarmState.ENABLED_UNDEFINED_MANUAL -> {
                            Log.w(this.javaClass.toString(), "Dismissing group $key with existing " +
                                    "state Undefined.")
                            AlarmState.ENABLED_DISMISSED
                        }
                        AlarmState.ENABLED_ACTIVE,
                        AlarmState.ENABLED_PRIMED -> AlarmState.ENABLED_DISMISSED
                        AlarmState.DISABLED,
                        AlarmState.ENABLED_PENDING,
                        AlarmState.ENABLED_DISMISSED,
                        AlarmState.ENABLED_IDLE -> {
                            // No change
                            borrowedState
                        }
                    }

                    if (!GroupLock.acquire(request)) {
                        throw LockNotAcquiredException()
                    }
                    store.updateState(key, newState)
                } finally {
                    // Release on any exit path
                    GroupLock.release(request)
                }
                // Reached only when the claimed request ran without throwing. A throw leaves the
                // method through the finally block instead.
                return
            }

            delay(10.milliseconds)
        }
    }

    /**
     * Updates all groups and schedules the next run, waiting while a blocking update holds
     * the lock.
     */
    suspend fun initialize(at: LocalDateTime) {
        // Uses the same wait-and-claim loop as dismissGroup, with the request tagged INIT.
        while (true) {
            val request = synchronized(GroupLock) {
                if ((GroupLock.state.flags and 2) != 0) {
                    null
                } else {
                    GroupLock.state = LockState.UPDATE_BLOCKING
                    LockRequest(++GroupLock.counter, LockRequest.Action.INIT)
                }
            }

            if (request != null) {
                try {
                    // Wrap to exit cleanly at lock not confirmed sites.
                    try {
                        // processGroups runs first, so every state is current before waitForTime
                        // schedules the next run for the same time.
                        processGroups(request, at)
                        waitForTime(request, at)
                    } catch (exception: LockNotAcquiredException) {
                        Log.i(this.javaClass.toString(), "This initialization block is no longer " +
                                "valid, exiting early.")
                    }
                } finally {
                    GroupLock.release(request)
                }
                return
            }

            delay(10.milliseconds)
        }
    }

    /**
     * Sends the due forewarns and alerts and schedules the next run. Exits at once while a
     * blocking update holds the lock.
     */
    suspend fun iterate(at: LocalDateTime) {
        // Unlike initialize, this sets UPDATE_SURPASSABLE and makes a single attempt instead of
        // looping.
        val request = synchronized(GroupLock) {
            if ((GroupLock.state.flags and 2) != 0) {
                null
            } else {
                GroupLock.state = LockState.UPDATE_SURPASSABLE
                LockRequest(++GroupLock.counter, LockRequest.Action.ITERATE)
            }
        }

        // A null request means flag 2 was set. Nothing was claimed, so this return skips the
        // release.
        if (request == null) {
            // Currently initializing: don't cause chaos
            Log.i(this.javaClass.toString(), "Initialization block in progress, " +
                    "exiting this iterate block early.")
            return
        }

        try {
            // Wrap to exit cleanly at lock not confirmed sites.
            try {
                processAlerts(request, at)
                waitForTime(request, at)
            } catch (exception: LockNotAcquiredException) {
                Log.i(this.javaClass.toString(), "This iterate block is no longer valid, " +
                        "exiting early.")
            }
        } finally {
            GroupLock.release(request)
        }
    }

    /**
     * Sends the forewarn and alert intents that are due at [now] and stores the resulting
     * group states.
     */
    suspend fun processAlerts(provider: LockRequest, now: LocalDateTime) {
        // The lock is checked at entry, at the top of each group and before each write, so a
        // superseded request stops at the next of these points.
        if (!GroupLock.acquire(provider)) {
            throw LockNotAcquiredException()
        }

        val today = now.toLocalDate()
        val at = now.toLocalTime()

        for ((group, data) in store.loadGroups()) {
            if (!GroupLock.acquire(provider)) {
                throw LockNotAcquiredException()
            }

            // Disabled and undefined groups are skipped before any check() calls below, and they
            // are never written.
            when (group.state) {
                AlarmState.DISABLED,
                AlarmState.ENABLED_UNDEFINED_DEFAULT,
                AlarmState.ENABLED_UNDEFINED_MANUAL -> continue
                else -> {}
            }
            var newState = group.state

            // Setup predicates.
            val events = group.items.filterIsInstance<AlarmEvent>()
            val predicates = AlarmEvents.predicates(events)
            val allYesterday = AlarmEvents.hasOn(predicates, today.minusDays(1))
            val allToday = AlarmEvents.hasOn(predicates, today)
            val allTomorrow = AlarmEvents.hasOn(predicates, today.plusDays(1))

            // As in processGroups, a group without times is never forewarned.
            val forewarn = data.isNotEmpty() && isForewarned(data.first().details.time, forewarnWindow, at,
                    allToday, allTomorrow)

            var changed = false
            if (forewarn) {
                // doForewarn is true only for PENDING and IDLE. Once PRIMED has been stored, later
                // runs inside the window send no second forewarn intent, although the state is
                // still rewritten.
                val doForewarn = when (newState) {
                    AlarmState.ENABLED_PENDING,
                    AlarmState.ENABLED_IDLE -> true
                    AlarmState.ENABLED_ACTIVE,
                    AlarmState.ENABLED_DISMISSED,
                    AlarmState.ENABLED_PRIMED -> false
                    else -> throw NoWhenBranchMatchedException()
                }
                newState = when (newState) {
                    AlarmState.ENABLED_PENDING,
                    AlarmState.ENABLED_IDLE -> AlarmState.ENABLED_PRIMED
                    AlarmState.ENABLED_ACTIVE,
                    AlarmState.ENABLED_DISMISSED,
                    AlarmState.ENABLED_PRIMED -> newState
                    else -> throw NoWhenBranchMatchedException()
                }
                // check() throws IllegalStateException if its condition fails. The when above can
                // only yield PRIMED, ACTIVE or DISMISSED.
                check(newState != AlarmState.DISABLED)
                check(newState != AlarmState.ENABLED_UNDEFINED_DEFAULT)
                check(newState != AlarmState.ENABLED_UNDEFINED_MANUAL)
                if (doForewarn) {
                    context.startService(Intent(context, AlertService::class.java).apply {
                        action = "com.zenvivik.alarmplus.ACTION_FOREWARN"
                        putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
                    })
                }
                changed = true
            }

            // The last alarm at this time, if it belongs to a day on which the group runs:
            // alarms before the first time of the group belong to the day before.
            val toAlert = data.lastOrNull { it.details.time == at }?.takeIf {
                // Example: if the first time is 23:50, allYesterday is true and allToday is false,
                // an alarm at 00:05 alerts because it lies before 23:50 and so belongs to
                // yesterday's run. With only allToday true, an alarm at 23:55 alerts and one at
                // 00:05 does not.
                val first = data.first().details.time
                (allYesterday && allToday) ||
                        if (allYesterday) {
                            it.details.time.isBefore(first)
                        } else {
                            allToday && !it.details.time.isBefore(first)
                        }
            }
            if (toAlert != null) {
                // Uses the same arguments as forewarn above. It decides whether a group that ends
                // up IDLE is stored as PRIMED instead.
                val moreTime = isForewarned(data.first().details.time, forewarnWindow, at,
                        allToday, allTomorrow)
                // True when this alarm is the group's last time, that is, the final ring of the
                // run. It is also sent as EXTRA_IS_LAST_IN_GROUP.
                val stillNow = data.last().details.time == at

                // The run counts as over when query finds data dated today or earlier. A found
                // result that has no data counts as not over.
                val isAssumedOver = AlarmEvents.query(predicates).let {
                    it.found && it.data?.let {
                        !it.date.isAfter(today)
                    } ?: false
                }

                val doAlert = when (newState) {
                    AlarmState.ENABLED_PENDING,
                    AlarmState.ENABLED_ACTIVE,
                    AlarmState.ENABLED_IDLE,
                    AlarmState.ENABLED_PRIMED -> true
                    AlarmState.ENABLED_DISMISSED -> false
                    else -> throw NoWhenBranchMatchedException()
                }

                // Example: a PRIMED group with times 07:00 and 07:05 becomes ACTIVE at 07:00. At
                // 07:05 it becomes DISABLED if the run is over, otherwise IDLE, and then PRIMED if
                // moreTime is true. A DISMISSED group stays DISMISSED until its last time and gets
                // no alert intent.
                val alerted = when (newState) {
                    AlarmState.ENABLED_PENDING,
                    AlarmState.ENABLED_ACTIVE,
                    AlarmState.ENABLED_IDLE,
                    AlarmState.ENABLED_PRIMED -> when {
                        stillNow && isAssumedOver -> AlarmState.DISABLED
                        !stillNow -> AlarmState.ENABLED_ACTIVE
                        else -> AlarmState.ENABLED_IDLE
                    }
                    AlarmState.ENABLED_DISMISSED -> when {
                        stillNow && isAssumedOver -> AlarmState.DISABLED
                        stillNow -> AlarmState.ENABLED_IDLE
                        else -> AlarmState.ENABLED_DISMISSED
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                check(alerted != AlarmState.ENABLED_PENDING)
                check(alerted != AlarmState.ENABLED_PRIMED)
                check(alerted != AlarmState.ENABLED_UNDEFINED_DEFAULT)
                check(alerted != AlarmState.ENABLED_UNDEFINED_MANUAL)

                newState = when (alerted) {
                    AlarmState.DISABLED,
                    AlarmState.ENABLED_ACTIVE,
                    AlarmState.ENABLED_DISMISSED -> alerted
                    AlarmState.ENABLED_IDLE -> if (moreTime) AlarmState.ENABLED_PRIMED else alerted
                    else -> throw NoWhenBranchMatchedException()
                }

                if (doAlert) {
                    val intent = Intent(context, AlertService::class.java).apply {
                        action = "com.zenvivik.alarmplus.ACTION_ALERT"
                        putExtra("com.zenvivik.alarmplus.EXTRA_GROUP_INFO", group)
                        putExtra("com.zenvivik.alarmplus.EXTRA_ALARM_DATA", toAlert)
                        putExtra("com.zenvivik.alarmplus.EXTRA_IS_LAST_IN_GROUP", stillNow)
                    }
                    // From API 26 on, a service started from the background must be started with
                    // startForegroundService, and the service must then call startForeground soon
                    // afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                }
                changed = true
            }

            // This is the last check before the write. If it fails, newState is discarded.
            if (!GroupLock.acquire(provider)) {
                throw LockNotAcquiredException()
            }

            // changed is set only by the forewarn or alert branch, so groups with neither are left
            // unwritten.
            if (changed) {
                store.updateState(group.groupId, newState)
            }
        }
    }

    /**
     * Checks the lock, then hands the same time the update ran for to scheduler.scheduleAlarm. A
     * superseded request throws instead of scheduling anything.
     */
    suspend fun waitForTime(provider: LockRequest, time: LocalDateTime) {
        if (!GroupLock.acquire(provider)) {
            throw LockNotAcquiredException()
        }
        scheduler.scheduleAlarm(time)
    }
}
