/*
 * Stand-in for the result check that the generated DAO bodies (AlertDaoQuery) are written
 * against (kotlin.ResultKt.throwOnFailure, internal to the standard library), and the event
 * shapes its event queries test. The DAO bodies never suspend: a runner invokes them as
 * (connection, null) and gets their value back.
 */
package unnamed

object ResultChecker {
    /** kotlin.ResultKt.throwOnFailure (ResultChecks), and a resumed Throwable is thrown as well. */
    @JvmStatic
    fun checkResult(result: Any?) {
        ResultChecks.throwOnFailure(result)
        if (result is Throwable) throw result
    }
}

/** The lifecycle events the store's event tests check (androidx.lifecycle shapes). */
enum class ShutdownEvent { Running, ShutDown }

enum class StartEvent { START, RESUME, PAUSE, STOP }
