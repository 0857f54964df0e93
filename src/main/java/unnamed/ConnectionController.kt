/*
 * Wraps a TriggerBasedInvalidationTracker built from the database and table maps, and ties three
 * TrackerCallback objects with tags 0, 1 and 2 back to this controller. execute hands a
 * RefreshRequest to the tracker. start launches a RefreshTask on the tracker's worker scope,
 * guarded by the refreshPending flag and the database close state.
 */
package unnamed

import kotlinx.coroutines.CoroutineName
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

class ConnectionController(
    val database: RoomDatabase,
    shadowTablesMap: LinkedHashMap<*, *>,
    viewTables: LinkedHashMap<*, *>,
    vararg tableNames: String
) {

    val worker = TriggerBasedInvalidationTracker(database, shadowTablesMap, viewTables, tableNames, database.multiInstanceInvalidation)
    val counter = AtomicInteger(0)
    val startHandler = TrackerCallback(this, 0)
    val collectHandler = TrackerCallback(this, 1)
    val lock = Any()

    init {
        // Setting the tag-2 callback in init means the tracker has it before execute or start can
        // run.
        worker.callback = TrackerCallback(this, 2)
    }

    suspend fun execute(request: RefreshRequest) {
        worker.refresh(request)
        // Entering and leaving lock with an empty body makes execute return only after any other
        // thread holding lock has left its block.
        synchronized(lock) {}
    }

    fun start() {
        // Starts at most once while worker.refreshPending stays true, even under concurrent calls,
        // and never once the database is closed.
        if (!database.closeState.closed.get() && worker.refreshPending.compareAndSet(false, true)) {
            // startHandler runs before the launch, while collectHandler is handed to the
            // RefreshTask.
            startHandler.invoke()
            RefreshLauncher.launch(
                worker.workerScope.scope,
                CoroutineName("Room Invalidation Tracker Refresh"),
                RefreshTask(worker, collectHandler, null, 16),
                2
            )
        }
    }
}
