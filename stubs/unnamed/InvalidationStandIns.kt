/*
 * Stand-ins for the Room invalidation-tracker internals that ConnectionController (Room's
 * InvalidationTracker) names: the database's close state, the tracker's worker over the observed
 * tables (TriggerBasedInvalidationTracker), its callbacks, a refresh request, the refresh task and
 * its launcher. This runtime tracks no table changes: the members exist and do nothing more.
 */
package unnamed

import kotlinx.coroutines.CoroutineName
import java.util.concurrent.atomic.AtomicBoolean

/** The database's close state: closed is set once the database is closed. */
class CloseState {
    @JvmField
    val closed = AtomicBoolean(false)
}

/** The scope the worker launches its refresh in. */
class WorkerScope {
    @JvmField
    val scope: Any? = null
}

class TriggerBasedInvalidationTracker(
    @JvmField val database: RoomDatabase,
    @JvmField val shadowTables: Map<*, *>,
    @JvmField val viewTables: Map<*, *>,
    @JvmField val tableNames: Array<out String>,
    @JvmField val multiInstance: Boolean,
) {
    @JvmField
    val workerScope = WorkerScope()

    /** Set while a refresh is pending. */
    @JvmField
    val refreshPending = AtomicBoolean(false)

    @JvmField
    var callback: TrackerCallback? = null

    /** Refreshes the observers of changed tables; there are none. */
    suspend fun refresh(request: RefreshRequest) {
        refreshPending.set(false)
    }
}

class TrackerCallback(@JvmField val owner: ConnectionController, @JvmField val kind: Int) {
    fun invoke() {}
}

class RefreshRequest

class RefreshTask(@JvmField val worker: TriggerBasedInvalidationTracker, @JvmField val handler: TrackerCallback, @JvmField val completion: Any?, @JvmField val flags: Int)

object RefreshLauncher {
    /** Launch: the refresh has nothing to do, so the pending flag is cleared at once. */
    @JvmStatic
    fun launch(scope: Any?, name: CoroutineName, task: RefreshTask, mode: Int): Any? {
        task.worker.refreshPending.set(false)
        return null
    }
}
