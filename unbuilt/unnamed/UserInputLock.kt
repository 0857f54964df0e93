/*
 * Waits on the input flow and then releases the input lock. UserInput mode waits with no limit,
 * while other modes wait with a 1500 ms timeout.
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class UserInputLock(
    val inputLock: InputLock,
    val mode: InputMode,
    val usable: InputFlow
) : suspend () -> Unit {

    override suspend fun invoke() {
        try {
            if (mode == InputMode.UserInput) {
                usable.await()
            } else {
                // Waits for the input flow with a 1500 ms timeout.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    Timeouts.start(TimeoutTask(1500L, continuation), AwaitTask(usable, null, 17))
                }
            }
        } finally {
            // The lock is released even when the wait fails or is cancelled.
            if (mode != InputMode.PreventUserInput) {
                inputLock.release()
            }
        }
    }
}
