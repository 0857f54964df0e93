/*
 * Stand-ins for renamed kotlinx.coroutines and kotlin.coroutines internals that the receivers, the
 * coroutine bodies and the notifier call. Each hands on to kotlinx-coroutines-core: a launch in
 * the global scope on Dispatchers.Default, runBlocking, and the runtime's suspension marker.
 */
package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume

typealias Completion = Continuation<Any?>
typealias TwoArgFunction = Function2<Any?, Any?, Any?>
typealias Scope = CoroutineScope

object UnitValue {
    @JvmField
    val INSTANCE: Unit = Unit
}

object SuspendState {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

/** The failure of a resume, as a body's invokeSuspend receives it in place of a value. */
class FailedResult(@JvmField val exception: Throwable)

object ResultChecks {
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is FailedResult) throw result.exception
    }
}

/**
 * The renamed suspend-lambda base: a body that the runtime starts through invoke and that
 * resumes through resumeWith. invokeSuspend gets the resumed value, or a FailedResult; when the
 * body finishes without suspending again, its outcome goes on to the completion.
 */
abstract class CoroutineLambda(@JvmField val arity: Int, @JvmField val completion: Completion?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun create(completion: Completion?, value: Any?): Completion

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(result.fold({ it }, { FailedResult(it) }))
            if (value === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (exception: Throwable) {
            Result.failure(exception)
        }
        completion?.resumeWith(outcome)
    }
}

object Checks {
    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)
}

object EmptyContext : CoroutineContext by EmptyCoroutineContext

/** A coroutine context whose plus keeps the type, as the receivers' launch code expects. */
interface TaskContext : CoroutineContext {
    override operator fun plus(context: CoroutineContext): TaskContext
}

class CombinedTaskContext(private val inner: CoroutineContext) : TaskContext, CoroutineContext by inner {
    override fun plus(context: CoroutineContext): TaskContext = CombinedTaskContext(inner + context)
}

object CoroutineContexts {
    @JvmStatic
    fun newContext(scopeContext: CoroutineContext, context: CoroutineContext?, addition: Boolean): TaskContext =
        CombinedTaskContext(if (addition && context != null) scopeContext + context else scopeContext)
}

open class DefaultScheduler : CoroutineContext by Dispatchers.Default

object DispatcherPool {
    @JvmField
    val DEFAULT: DefaultScheduler = DefaultScheduler()
}

object ContextKeys {
    @JvmField
    val INTERCEPTOR: CoroutineContext.Key<ContinuationInterceptor> = ContinuationInterceptor
}

enum class StartMode { DEFAULT, LAZY, ATOMIC, UNDISPATCHED }

abstract class CoroutineTask(context: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(context, true, active) {
    @Suppress("UNCHECKED_CAST")
    fun start(mode: StartMode, receiver: CoroutineTask, block: Function2<*, *, *>) {
        start(CoroutineStart.valueOf(mode.name), receiver, block as suspend CoroutineTask.() -> Unit)
    }
}

/** A launched job whose uncaught failure goes to the context's exception handling. */
class StandaloneTask(context: CoroutineContext, active: Boolean) : CoroutineTask(context, active) {
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}

/** A launched job that starts its block only when first started. */
class LazyTask(context: CoroutineContext, block: Function2<*, *, *>) : CoroutineTask(context, false) {
    @Suppress("UNCHECKED_CAST")
    private val continuation =
        (block as suspend CoroutineTask.() -> Unit).createCoroutineUnintercepted(this, this)

    override fun onStart() {
        continuation.intercepted().resume(Unit)
    }

    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}

object Coroutines {
    @JvmStatic
    fun runBlocking(block: suspend CoroutineScope.() -> Any?): Any? = kotlinx.coroutines.runBlocking(block = block)

    @JvmStatic
    fun runBlockingIn(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?): Any? =
        kotlinx.coroutines.runBlocking(context, block)

    /**
     * Room's recursiveFetchMap for callers without suspend, for keys of two columns: a key map
     * over 499 entries is handed to [block] in RelationUtil's chunks (each binding at most 998 of
     * SQLite's 999 placeholders), each with [continuation]. The database
     * blocks finish without suspending; a suspension marker is passed up as it is.
     */
    @JvmStatic
    fun mapSuspending(map: Map<*, *>, isRelationCollection: Boolean, block: TwoArgFunction, continuation: Any?): Any? {
        for (part in RelationUtil.chunks(map)) {
            val result = block.invoke(part, continuation)
            if (result === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) return result
        }
        return UnitValue.INSTANCE
    }
}
