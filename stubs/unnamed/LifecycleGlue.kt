/*
 * Stand-ins for androidx.lifecycle pieces that lifecycle-common 2.6.2 lacks (they lie in the
 * lifecycle-runtime and lifecycle-service AARs): LifecycleRegistry, ServiceLifecycleDispatcher,
 * and lifecycleScope (LifecycleOwnerKt.getLifecycleScope) with the launch that Java calls with
 * its default arguments (Launchers). Owners, observers, states and events are androidx.lifecycle's own.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycling
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * LifecycleRegistry: holds the owner's state and moves every observer through the events
 * between its own state and the owner's, in order, on each change and when it is added.
 */
class LifecycleRegistry(owner: LifecycleOwner) : Lifecycle() {
    private class Entry(val observer: LifecycleEventObserver, var state: State)

    private val owner = java.lang.ref.WeakReference(owner)
    private val observers = LinkedHashMap<LifecycleObserver, Entry>()
    private var state = State.INITIALIZED

    override val currentState: State
        get() = state

    override fun addObserver(observer: LifecycleObserver) {
        if (observers.containsKey(observer)) return
        val entry = Entry(Lifecycling.lifecycleEventObserver(observer), if (state == State.DESTROYED) State.DESTROYED else State.INITIALIZED)
        observers[observer] = entry
        sync(entry)
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: Event) {
        state = event.targetState
        for (entry in observers.values.toList()) sync(entry)
        // A destroyed lifecycle keeps no observers.
        if (state == State.DESTROYED) observers.clear()
    }

    private fun sync(entry: Entry) {
        val owner = owner.get() ?: return
        while (entry.state != state) {
            val event = if (entry.state < state) Event.upFrom(entry.state) else Event.downFrom(entry.state)
            if (event == null) return
            entry.state = event.targetState
            entry.observer.onStateChanged(owner, event)
        }
    }
}

/** ServiceLifecycleDispatcher: the service reports its events here, in its own order. */
class ServiceLifecycleDispatcher(owner: LifecycleOwner) {
    @JvmField
    val lifecycle = LifecycleRegistry(owner)

    fun dispatch(event: Lifecycle.Event) {
        lifecycle.handleLifecycleEvent(event)
    }
}

/**
 * lifecycleScope: a supervisor scope cancelled when its lifecycle is destroyed. It runs on
 * Dispatchers.Default, since no main dispatcher is on the class path.
 */
class LifecycleLaunchScope(lifecycle: Lifecycle) : CoroutineScope, LifecycleEventObserver {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    init {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) coroutineContext.cancel() else lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}

object LifecycleOwnerKt {
    // Weak keys: a scope holds no reference to its lifecycle, so a destroyed one can go.
    private val scopes = WeakHashMap<Lifecycle, LifecycleLaunchScope>()

    /** The owner's lifecycle scope (one per lifecycle), in which the vibration pattern job runs. */
    @JvmStatic
    fun getLifecycleScope(owner: LifecycleOwner): CoroutineScope = synchronized(scopes) {
        scopes.getOrPut(owner.lifecycle) { LifecycleLaunchScope(owner.lifecycle) }
    }
}

object Launchers {
    /** BuildersKt.launch with its default arguments: bit 1 of mask drops context, bit 2 the start mode. */
    @JvmStatic
    @JvmName("launch")
    internal fun launch(scope: CoroutineScope, context: CoroutineContext?, block: PatternVibrateJob, mask: Int): Job {
        val launchContext: CoroutineContext = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        return scope.launch(launchContext) { block(this) }
    }
}
