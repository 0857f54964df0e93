package unnamed

/** Lock states; flag 1 marks an update in progress, flag 2 one that may not be superseded. */
enum class LockState(val flags: Int) {
    IDLE(0),
    UPDATE_SURPASSABLE(1),
    UPDATE_BLOCKING(3),
}

/** A numbered claim on the GroupLock by one update. */
class LockRequest(val id: Int, val action: Action) {
    enum class Action { INIT, ITERATE, DISMISS }
}

class LockNotAcquiredException : Exception("The group lock is held by a newer request.")

/**
 * The lock every group update claims. Callers set state and counter while synchronized on it; a
 * request stays valid only while it is the newest one.
 */
object GroupLock {
    @Volatile
    var state: LockState = LockState.IDLE

    @Volatile
    var counter: Int = 0

    fun acquire(request: LockRequest): Boolean = synchronized(this) { request.id == counter }

    fun release(request: LockRequest) {
        synchronized(this) {
            if (request.id == counter) state = LockState.IDLE
        }
    }
}
