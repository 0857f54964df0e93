/*
 * Plain stand-ins for renamed Compose runtime / foundation internals (interactions, gestures,
 * scrolling, bring-into-view, snapshots, the recomposer) that only SuspendBlock's UI kinds,
 * RecomposerSuspendLambda's kinds 3 to 6 and ListCollector name; nothing in the app's jobs calls
 * them. Captures are plain fields; every operation throws UnsupportedOperationException.
 */
package unnamed

import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Each function and getter that calls this throws UnsupportedOperationException as soon as it is
 * reached, so none of them computes or returns anything, whereas the Compose runtime and
 * foundation code they imitate does real work and returns results.
 */
private fun standIn(): Nothing = throw UnsupportedOperationException("stand-in")

// ListCollector: an interaction source whose events are collected into a list.
interface MutableState<T>
interface InteractionSource {
    fun interactions(): Events

    interface Events {
        suspend fun collect(collector: InteractionCollector)
    }
}
class InteractionCollector(val list: ArrayList<Any>, val target: MutableState<*>, val kind: Byte)

// Interactions and state.
interface StartInteraction
interface EndInteraction
interface InteractionEmitter {
    fun emit(interaction: Any?, completion: Continuation<Any?>): Any?
}
interface InteractionSourceRef {
    fun interactions(): CollectableFlow
}
interface Releasable {
    fun release()
}
interface MutableValue {
    var value: Any?
}
interface StateCell {
    var value: Any?
}
interface MutableStateHolder
interface FlowProvider {
    fun flow(): CollectableFlow
}
interface EventData
interface HandlerScope
interface ScopeHolder {
    val scope: Any?
}
interface EmitterScope
interface StateSource
interface StateSink
interface FlowSink
interface ChannelProducer {
    fun produceIn(scope: CoroutineScope?): Any?
}
class ActionLambda(val first: Any?, val second: Any?, val kind: Byte) {
    constructor(first: Any?, kind: Byte) : this(first, null, kind)
}
class CallbackLambda(val first: Any?, val second: Any?, val kind: Byte)

// Mutation under a priority lock, and scrollable state.
enum class MutationPriority { PreventUserInput }
interface ActiveCheck {
    fun isActive(): Boolean
}
interface PriorityLock {
    fun acquire(priority: MutationPriority, completion: Continuation<Any?>): Any?
    fun isHeld(): Boolean
    fun release()
}
interface MutatorController
interface MutateScope
interface ScrollStateHolder {
    val inProgress: Any?
    val mutator: Any?
    val mutateScope: Any?
}
class MutateLambda(val priority: MutationPriority?, val mutator: MutatorController, val block: Any?, val scope: MutateScope?, val completion: Continuation<Any?>?)

// Bring-into-view requests queued on a scroll container.
interface LayoutHandle
interface RectProvider
interface Bounds {
    fun intersect(other: Bounds): Bounds
}
interface BringIntoViewTarget {
    val container: ScrollContainerNode
}
interface ScrollContainerNode {
    val requests: Requests
    val animating: Boolean
    fun launchAnimation(delay: Long)

    interface Requests {
        val items: Items
    }
    interface Items {
        val size: Int
        val content: Array<Any?>
        fun add(index: Int, element: Any?)
    }
    companion object {
        fun isFullyVisible(container: ScrollContainerNode, bounds: Bounds, a: Long, b: Long, mask: Int): Boolean = standIn()
    }
}
interface BoundsProvider {
    fun compute(): Any?
}
fun BoundsProvider(target: BringIntoViewTarget, coordinates: LayoutHandle?, rect: RectProvider?): BoundsProvider = standIn()
interface CancellableWaiter {
    fun initCancellability()
    fun resume(value: Any?)
    fun invokeOnCancellation(handler: Any?)
    fun cancel(cause: Throwable?): Boolean
    fun awaitResult(): Any?
}
fun CancellableWaiter(mode: Int, delegate: Continuation<Any?>): CancellableWaiter = standIn()
class ViewRequest(@JvmField val boundsProvider: BoundsProvider, @JvmField val waiter: CancellableWaiter)

/** kotlin.ranges.until. */
object RangeSupport {
    fun until(from: Int, to: Int): IntRange = from until to
}

// Snapshot apply loop.
interface ChannelCursor {
    fun hasNext(completion: Continuation<Any?>): Any?
    fun next(): Any?
}
fun ChannelCursor(channel: ChannelImpl?): ChannelCursor = standIn()
interface ReceiveChannelRef {
    fun cancel(cause: java.util.concurrent.CancellationException?)
}
interface ChannelImpl : ReceiveChannelRef
object SnapshotFlags {
    @JvmField val pending = AtomicBoolean()
}
object SnapshotRegistry {
    @JvmField val lock = Any()
    @JvmField var applyObservers: List<Any?> = emptyList()
    val noOpObserver: Any get() = standIn()
    val globalSnapshot: Snapshot get() = standIn()
    fun advanceGlobal(observer: Any? = null): Any? = standIn()

    interface Snapshot {
        val modified: Modified?
    }
    interface Modified {
        fun hasEntries(): Boolean
    }
}

// Animated panel.
interface AnimationSpecRef
interface ProgressCallback
interface AnimatedPanelState {
    val isAnimating: StateCell
    val isSettled: StateCell
    val animatable: Any?
}
class AnimationListener(val callback: ProgressCallback?, val panel: AnimatedPanelState, val kind: Byte)
object AnimatableValue {
    fun animateToDefault(animatable: Any?, target: Float, spec: AnimationSpecRef?, velocity: Any?, listener: Any?, completion: Continuation<Any?>, mask: Int): Any? = standIn()
}

// Pointer gestures.
interface GestureState
interface PointerScope
interface PressScope
interface PointerChange {
    val position: Long
}
interface PointerNode {
    interface Owner {
        val viewConfiguration: Any?
    }
}
interface PressGestureLambda {
    val interactionSource: Any?
    val gestureState: Any?
    var pressScope: PressScope?
    var position: Long
    fun invokeSuspend(result: Any?): Any?
}
fun PressGestureLambda(interactionSource: Any?, gestureState: Any?, completion: Continuation<Any?>?): PressGestureLambda = standIn()
class TapListener(val state: GestureState, val callbacks: CallbackLambda?)
class PressListener(val state: GestureState, val callbacks: CallbackLambda?)
class TapConfig(val first: Int, val second: Int) {
    @JvmField var viewConfiguration: Any? = null
}
class TapDetectorLambda(val config: TapConfig, val tap: TapListener, val press: PressListener, val completion: Continuation<Any?>?)
class GestureLambda(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val completion: Continuation<Any?>?, val kind: Byte = 0) {
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, kind: Byte) : this(first, second, null, null, completion, kind)
}
class GestureTrackingLambda(val first: Any?, val second: Any?, val flag: Boolean, val completion: Continuation<Any?>?)
class CompletionLambda(val state: GestureState?, val kind: Byte)
interface InputSource
interface ValueTracker : Serializable
interface ResultChannel
object InputScopes {
    fun runInput(source: InputSource?, block: Any?, completion: Continuation<Any?>): Any? = standIn()
}

// Drag scrolling.
interface ScrollReceiver {
    fun scrollBy(source: Int, offset: Long): Long
}
interface ScrollAxis {
    fun toAxisValue(offset: Long): Float
    fun reverseIfNeeded(value: Float): Float
    fun toOffset(value: Float): Long
    fun reverseOffset(offset: Long): Long
    fun applyAxis(value: Float)
}
interface DragDelta {
    val delta: Long
    val uptime: Long
    val isFinal: Boolean
    fun merge(other: DragDelta): DragDelta
}
interface AxisVelocityTracker {
    fun addPoint(time: Long, value: Float)
}
interface ScrollSession {
    val axis: ScrollAxis
    val events: Any?
    val tracker: Tracker

    interface Tracker {
        val xTracker: Any?
        val yTracker: Any?
    }
    companion object {
        fun pollLatest(events: Any?): DragDelta? = standIn()
    }
}
class ReceiveLambda(val events: Any?, val completion: Continuation<Any?>?, val kind: Byte)

// The recomposer's run loop.
enum class RecomposerPhase { ShuttingDown }
enum class ChainMarker { END }
interface RunnerScope
interface ClockSource
interface AtomicStateFlow {
    fun getValue(): Any?
    fun compareAndSet(expect: Any?, update: Any?): Boolean
}
interface RecomposerEngine {
    val stateLock: Any
    val closeCause: Throwable?
    val stateFlow: AtomicStateFlow
    var runnerJob: JobHandle?
    val recomposerInfo: Any?
    fun deriveStateLocked(): Any?
    fun knownCompositions(): List<Any?>

    companion object {
        val runningRecomposers: AtomicStateFlow get() = standIn()
    }
}
interface OrderedPersistentSet {
    val firstKey: Any?
    val lastKey: Any?
    val links: Links
    fun isEmpty(): Boolean

    interface Links {
        fun containsKey(key: Any?): Boolean
        fun get(key: Any?): Any?
        fun put(key: Any?, value: Any?): Links
    }
}
fun OrderedPersistentSet(first: Any?, last: Any?, links: OrderedPersistentSet.Links): OrderedPersistentSet = standIn()
class ChainLink(val previous: Any?, val next: Any?)
interface CompositionNode {
    val slotStorage: SlotStorage

    interface SlotStorage {
        val items: List<Any?>
    }
}
interface RecomposeScopeRecord {
    val owner: Owner?

    interface Owner {
        fun invalidate(scope: RecomposeScopeRecord, instance: Any?): Any?
    }
}
interface DisposableLambda {
    fun dispose()
}
fun DisposableLambda(observer: Any?, kind: Byte): DisposableLambda = standIn()
class BlockLambda(val scope: RunnerScope, val clock: ClockSource, val completion: Continuation<Any?>?, val kind: Byte)
object ComposeChecks {
    fun checkFailed(message: String): Nothing = throw IllegalStateException(message)
}
object RunningRegistry {
    fun unregister(info: Any?): Unit = standIn()
}
