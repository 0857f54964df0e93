/*
 * Stand-ins for kotlinx.coroutines and kotlin.coroutines internals that the receivers, the
 * coroutine bodies and the relation loaders call, where the library keeps them private or
 * internal: the launch's context fold and standalone jobs, the suspend-lambda base, and the
 * failure a resume hands on. Each hands on to kotlinx-coroutines-core.
 */
package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume


/** The failure of a resume, as a body's invokeSuspend receives it in place of a value. */
class FailedResult(@JvmField val exception: Throwable)

object ResultChecks {
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is FailedResult) throw result.exception
    }
}

/**
 * kotlin.coroutines.jvm.internal.SuspendLambda (internal to the standard library), the suspend-lambda base: a body that the runtime starts through invoke and that
 * resumes through resumeWith. invokeSuspend gets the resumed value, or a FailedResult; when the
 * body finishes without suspending again, its outcome goes on to the completion.
 */
abstract class SuspendLambda(@JvmField val arity: Int, @JvmField val completion: Continuation<Any?>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?>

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

object CoroutineContexts {
    /** The scope's context with [context] added, as a launch in the global scope starts from. */
    @JvmStatic
    fun newContext(scopeContext: CoroutineContext, context: CoroutineContext?, addition: Boolean): CoroutineContext =
        if (addition && context != null) scopeContext + context else scopeContext
}

/** kotlinx.coroutines' StandaloneCoroutine (private there): a launched job whose uncaught failure goes to the context's exception handling. */
class StandaloneCoroutine(context: CoroutineContext, active: Boolean) : AbstractCoroutine<Unit>(context, true, active) {
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}

/** kotlinx.coroutines' LazyStandaloneCoroutine (private there): a launched job that starts its block only when first started. */
class LazyStandaloneCoroutine(context: CoroutineContext, block: Function2<*, *, *>) : AbstractCoroutine<Unit>(context, true, false) {
    @Suppress("UNCHECKED_CAST")
    private val continuation =
        (block as suspend LazyStandaloneCoroutine.() -> Unit).createCoroutineUnintercepted(this, this)

    override fun onStart() {
        continuation.intercepted().resume(Unit)
    }

    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}

object Coroutines {
    /** kotlinx.coroutines.runBlocking for the Java callers, which can't handle the InterruptedException it declares. */
    @JvmStatic
    fun runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?): Any? =
        kotlinx.coroutines.runBlocking(context, block)

    /**
     * Room's recursiveFetchMap for callers without suspend, for keys of two columns: a key map
     * over 499 entries is handed to [block] in RelationUtil's chunks (each binding at most 998 of
     * SQLite's 999 placeholders), each with [continuation]. The database
     * blocks finish without suspending; a suspension marker is passed up as it is.
     */
    @JvmStatic
    fun mapSuspending(map: Map<*, *>, isRelationCollection: Boolean, block: Function2<Any?, Any?, Any?>, continuation: Any?): Any? {
        for (part in RelationUtil.chunks(map)) {
            val result = block.invoke(part, continuation)
            if (result === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) return result
        }
        return Unit
    }
}
