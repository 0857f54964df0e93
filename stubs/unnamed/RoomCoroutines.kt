/*
 * Stand-in for the kotlin.coroutines internals that the generated DAO bodies (AlertDaoQuery,
 * AlarmsByGroupQuery) are written against: a continuation step, the suspend-lambda base with its
 * create / invokeSuspend pair, the two-argument body a database runner invokes, the suspension
 * marker, result checks, and the kotlin.collections list builder. The DAO bodies never suspend:
 * a runner invokes them as (connection, null) and gets their value back.
 */
package unnamed

/** A step of a suspending body (kotlin.coroutines.Continuation as the generated code names it). */
interface Continuation

/** A body invoked with its argument and a completion (kotlin.jvm.functions.Function2). */
interface ContentSource {
    fun invoke(value: Any?, continuation: Any?): Any?
}

/**
 * The suspend-lambda base: [create] binds the argument to a fresh instance, [invokeSuspend]
 * runs the body with the resumed value.
 */
abstract class ContinuationImpl(@JvmField val arity: Int, @JvmField val completion: Continuation?) : Continuation {
    abstract fun create(completion: Continuation?, value: Any?): Continuation

    abstract fun invokeSuspend(result: Any?): Any?
}

object CoroutineSingletons {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object ResultChecker {
    /** kotlin.ResultKt.throwOnFailure: a failed resume carries its exception. */
    @JvmStatic
    fun checkResult(result: Any?) {
        if (result is FailedResult) throw result.exception
        if (result is Throwable) throw result
    }

    /** kotlin.collections.builders: the finished, read-only list. */
    @JvmStatic
    fun build(builder: ArrayListBuilder): List<Any?> = builder.build()
}

/** kotlin.collections.builders.ListBuilder. */
class ArrayListBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?): Boolean = items.add(item)

    fun build(): List<Any?> = java.util.Collections.unmodifiableList(ArrayList(items))
}

/** The lifecycle events the store's event tests check (androidx.lifecycle shapes). */
enum class ShutdownEvent { Running, ShutDown }

enum class StartEvent { START, RESUME, PAUSE, STOP }
