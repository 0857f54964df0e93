package unnamed

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import java.time.LocalDateTime
import kotlin.coroutines.Continuation

/** What WakeReceiver's block (SuspendBlock kind 28) runs for the time it woke for. */
interface ScheduleRunner {
    fun runAt(time: LocalDateTime, completion: Continuation<Any?>): Any?
}

/**
 * What the receivers hand their work to: a dismissal, a new time or a wake goes to the group
 * processor. Each takes the caller's continuation and returns COROUTINE_SUSPENDED when the work
 * suspends.
 */
class ScheduleRepository(val processor: AlarmGroupProcessor) : ScheduleRunner {
    fun record(item: GroupId, completion: Continuation<Any?>): Any? =
        suspend { processor.dismissGroup(item) }.startCoroutineUninterceptedOrReturn(completion)

    fun recordTime(time: LocalDateTime, completion: Continuation<Any?>): Any? =
        suspend { processor.initialize(time) }.startCoroutineUninterceptedOrReturn(completion)

    override fun runAt(time: LocalDateTime, completion: Continuation<Any?>): Any? =
        suspend { processor.iterate(time) }.startCoroutineUninterceptedOrReturn(completion)
}
