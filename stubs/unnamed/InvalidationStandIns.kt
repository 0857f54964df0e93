/*
 * Stand-ins for the renamed Room invalidation-tracker internals that ConnectionController
 * (Room's InvalidationTracker) names: bs2 (the database as the tracker sees it: its close flag and
 * its multi-instance flag), qp3 (the tracker's worker over the observed tables), fd1 (its
 * callbacks), ys2 (a refresh request), pm (the launcher), e70 (a coroutine name) and og2 (the
 * refresh job). This runtime tracks no table changes: the members exist and do nothing more.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/** The database's close state: m is set once the database is closed. */
class CloseState {
    @JvmField
    val m: Any = AtomicBoolean(false)
}

open class bs2 {
    @JvmField
    val e = CloseState()

    /** Whether invalidations are shared with other instances; never here. */
    @JvmField
    val i = false
}

/** The scope the worker launches its refresh in. */
class WorkerScope {
    @JvmField
    val a: Any? = null
}

class qp3(
    @JvmField val database: bs2,
    @JvmField val shadowTables: Map<*, *>,
    @JvmField val viewTables: Map<*, *>,
    @JvmField val tableNames: Array<out String>,
    @JvmField val multiInstance: Boolean,
) {
    @JvmField
    val a = WorkerScope()

    /** Set while a refresh is pending. */
    @JvmField
    val i = AtomicBoolean(false)

    @JvmField
    var j: fd1? = null

    /** Refreshes the observers of changed tables; there are none. */
    suspend fun b(request: ys2) {
        i.set(false)
    }
}

class fd1(@JvmField val owner: ConnectionController, @JvmField val kind: Int) {
    fun a() {}
}

class ys2

class e70(@JvmField val name: Any?) {
    companion object {
        @JvmField
        val k: Any = "Room Invalidation Tracker Refresh"
    }
}

class og2(@JvmField val worker: qp3, @JvmField val handler: fd1, @JvmField val completion: Any?, @JvmField val flags: Int)

object pm {
    /** Launch: the refresh has nothing to do, so the pending flag is cleared at once. */
    @JvmStatic
    fun L(scope: Any?, name: e70, job: og2, mode: Int): Any? {
        job.worker.i.set(false)
        return null
    }
}
