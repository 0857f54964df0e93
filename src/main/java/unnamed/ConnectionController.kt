package unnamed

import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ConnectionController(
    val config: bs2,
    mediaItems: LinkedHashMap<*, *>,
    indexMap: LinkedHashMap<*, *>,
    vararg indices: String
) {

    val worker = qp3(config, mediaItems, indexMap, indices, config.i)
    val counter = AtomicInteger(0)
    val startHandler = fd1(this, 0)
    val collectHandler = fd1(this, 1)
    val lock = Any()

    init {
        worker.j = fd1(this, 2)
    }

    suspend fun execute(context: ys2) {
        worker.b(context)
        // An empty synchronized block returns only after any other thread holding lock releases
        // it.
        synchronized(lock) {}
    }

    fun start() {
        // Starts at most once while worker.i stays true, even under concurrent calls, and never
        // while config.e.m is set.
        if (!(config.e.m as AtomicBoolean).get() && worker.i.compareAndSet(false, true)) {
            startHandler.a()
            pm.L(
                worker.a.a,
                e70(e70.k),
                og2(worker, collectHandler, null, 16),
                2
            )
        }
    }
}
