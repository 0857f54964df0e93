package unnamed

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import java.time.LocalDateTime

/**
 * What the receivers hand their work to: a dismissal or a new time goes to the group processor.
 * Both take the caller's continuation and return COROUTINE_SUSPENDED when the work suspends.
 */
class ScheduleRepository(val processor: AlarmGroupProcessor) {
    fun record(item: ScheduledItem, completion: Completion): Any? =
        suspend { processor.dismissGroup(item) }.startCoroutineUninterceptedOrReturn(completion)

    fun recordTime(time: LocalDateTime, completion: Completion): Any? =
        suspend { processor.initialize(time) }.startCoroutineUninterceptedOrReturn(completion)
}

typealias ReceiverDependencies = ScheduleRepository
