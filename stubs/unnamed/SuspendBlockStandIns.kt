/*
 * Plain stand-ins for the renamed coroutine, database and service-binding internals that only
 * SuspendBlock's non-UI kinds and RecomposerSuspendLambda's kind 0 name; nothing in the app's jobs
 * calls them. Same-thing names are aliases of the glue in CoroutineGlue.kt; every other operation
 * throws UnsupportedOperationException.
 */
package unnamed

import android.content.Context
import java.time.LocalDateTime
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Each operation routed here throws UnsupportedOperationException instead of doing the work of the
 * coroutine internals it imitates.
 */
private fun standIn(): Nothing = throw UnsupportedOperationException("stand-in")


/** kotlin.jvm.internal.Ref.ObjectRef: one mutable slot. */
class ValueHolder {
    @JvmField var value: Any? = null
}

interface CollectableFlow {
    fun collect(collector: Any?, completion: Continuation<Any?>): Any?
}

interface Producer
interface JobHandle {
    fun invokeOnCompletion(handler: Any?): Any?
}

class CancelMarker
class CollectorLambda(val first: Any?, val second: Any?, val third: Any?, val kind: Byte)
class ProducerLambda(val source: Any?, val kind: Byte) : Producer

/** The CoroutineScope's context, as coroutineContext gives it. */
fun CoroutineScope.currentContext(): CoroutineContext = coroutineContext

object CoroutineHelpers {
    fun runScoped(completion: Continuation<Any?>, block: Any?): Any? = standIn()
    fun cancel(scope: CoroutineScope?, cause: CancelMarker): Unit = standIn()
    fun jobOf(context: CoroutineContext): JobHandle? = standIn()
    fun emitAll(sink: Any?, channel: Any?, cancel: Boolean, completion: Continuation<Any?>): Any? = standIn()
    fun awaitEachGesture(scope: PointerScope, block: Any?, completion: Continuation<Any?>): Any? = standIn()
}

object FlowSupport {
    fun fromProducer(producer: Producer?): CollectableFlow = standIn()
}

object Launcher {
    fun launch(scope: CoroutineScope?, context: CoroutineContext?, block: Any?, mode: Int): JobHandle = standIn()
}

object ContinuationSupport {
    fun intercepted(completion: Continuation<Any?>): Continuation<Any?> = completion.intercepted()
}

/** kotlin.addSuppressed, and the pointer-input node's owner lookup. */
object SharedUtils {
    /**
     * A member wins over an extension, so this calls Throwable.addSuppressed itself, which throws
     * IllegalArgumentException when both arguments are one throwable; kotlin.addSuppressed skips
     * that case.
     */
    fun addSuppressed(target: Throwable, suppressed: Throwable) = target.addSuppressed(suppressed)
    fun requireNode(node: PointerNode): PointerNode.Owner = standIn()
}

object ThrowableUtils {
    /**
     * As in SharedUtils.addSuppressed, passing one throwable as both arguments throws
     * IllegalArgumentException here, unlike kotlin.addSuppressed.
     */
    fun addSuppressed(target: Throwable, suppressed: Throwable) = target.addSuppressed(suppressed)
}

// Kinds 14, 16 to 23: handlers called with a call context, a transaction or a session.
interface CallContext
interface ParamHandler {
    fun handle(context: CallContext?, params: Map<*, *>?, completion: Continuation<Any?>): Any?
}
interface MapHandler {
    fun handle(context: CallContext?, params: Map<*, *>?, completion: Continuation<Any?>): Any?
}
interface ResponseHandler
interface ErrorHandler
interface HandlerRegistry {
    val responseHandlers: Registrations
    val errorHandlers: Registrations

    interface Registrations {
        fun register(context: CallContext?, handler: Any?)
    }
}
interface ResultSource {
    fun await(completion: Continuation<Any?>): Any?
}
interface TransactionRunner {
    fun endTransaction(successful: Boolean, completion: Continuation<Any?>): Any?
}
interface TransactionFlags {
    val successful: Boolean
}
interface TaskSpec
interface LaunchHandler {
    fun execute(scope: CoroutineScope?, spec: TaskSpec?, completion: Continuation<Any?>): Any?
}
interface Session
interface ScopeContext
interface SuspendAction {
    fun execute(task: Any?, completion: Continuation<Any?>): Any?
}
interface SessionManager {
    var currentScope: ScopeContext?
    val session: Session?
}
class TaskLambda(val session: Session?, val manager: SessionManager?, val kind: Byte)

// Kind 27: a value loaded under a mutex.
interface Loadable
interface MutexLock {
    fun unlock(owner: Any?)
}
interface MutexImpl : MutexLock {
    fun lock(completion: Continuation<Any?>): Any?
}
enum class EventType { ACQUIRE }
interface ValueLoader {
    val tracer: Tracer?
    val traceId: Any?
    val mutex: MutexImpl
    val source: Source
    var cachedValue: Any?
    var waiter: Waiter?

    interface Tracer {
        fun log(loader: ValueLoader, type: EventType, id: Any?)
    }
    interface Source {
        val value: Any?
    }
    interface Waiter {
        fun resume(value: Any?)
    }
}

// Kind 29: a listener registered with a service until the channel closes.
interface ServiceClient {
    val registrar: Any?
}
interface Registrar {
    fun register(context: Context?, executor: Any?, listener: Any?)
}
interface ProducerChannelScope
class ListenerBridge(val producer: ProducerChannelScope)
class ExecutorLambda(val kind: Byte)
object ChannelUtils {
    fun awaitClose(scope: ProducerChannelScope, onClose: Any?, completion: Continuation<Any?>): Any? = standIn()
}

// RecomposerSuspendLambda kind 0: a pooled connection handed back after its transaction.
interface TransactionState {
    var finished: Boolean
    val connection: Connection

    interface Connection {
        val rawConnection: Raw
        var transactionScope: Any?
        var transactionCallback: Any?

        interface Raw {
            fun inTransaction(): Boolean
        }
    }
}
interface ConnectionCallback {
    fun accept(connection: TransactionState.Connection)
}
object SqlRunner {
    fun execSql(connection: TransactionState.Connection, sql: String): Unit = standIn()
}
