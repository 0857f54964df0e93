/*
 * ActionContinuation packs six unrelated suspend lambda bodies into one class, and kind (0–5)
 * chooses which body runs. create copies the captured first/second into a fresh instance for the
 * given continuation, passing the lambda argument into payload for kinds 1, 3 and 4. invoke then
 * starts that copy's invokeSuspend. Each body is a state machine: stage records which suspension
 * point a resume returns to, and payload carries a value across a suspension, such as a pending
 * Throwable or a scope. The bodies do the following: kind 0 switches input mode and restores it;
 * kind 1 collects, emits and resets; kind 2 ends or rolls back a transaction; kind 3 forwards a
 * flow; kind 4 joins then acts; kind 5 runs a task between hooks.
 */
package unnamed

import android.database.SQLException
import java.util.concurrent.CancellationException

class ActionContinuation : AbstractDbCommand, InputModeAction {

    /**
     * Resume point for the current body; 0 means not started yet, and any value a body does not
     * handle logs the resume-before-invoke error and returns null.
     */
    @JvmField var stage: Byte = 0
    /**
     * Fixed at construction so the copy made by create runs the same branch of invokeSuspend as
     * the instance it came from.
     */
    @JvmField val kind: Byte
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField var payload: Any? = null

    /**
     * Builds kind 2 only; the session goes into payload because first and second already hold the
     * commit flag and the earlier-failure holder.
     */
    constructor(
        session: DatabaseSession?,
        committed: FlagHolder?,
        failure: ValueHolder?,
        continuation: Continuation?
    ) : super(2, continuation) {
        kind = 2
        payload = session
        first = committed
        second = failure
    }

    /**
     * Builds kinds 0, 1, 3, 4 and 5; payload stays null unless create sets it afterwards.
     */
    constructor(first: Any?, second: Any?, continuation: Continuation?, kind: Byte) : super(2, continuation) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun invoke(value: Any?, continuation: Any?): Any? {
        // Each call runs on a new copy whose stage starts at 0, so one instance's progress never
        // leaks into another invocation.
        return (create(continuation as Continuation?, value) as ActionContinuation).invokeSuspend(UnitValue.INSTANCE)
    }

    /**
     * The else branch turns any kind other than 0–4 into kind 5; kinds 0 and 5 drop the incoming
     * value.
     */
    override fun create(continuation: Continuation?, value: Any?): Continuation? = when (kind.toInt()) {
        0 -> ActionContinuation(first as WindowGate?, second as InputModeController?, continuation, 0.toByte())
        1 -> ActionContinuation(first as Emitter?, second as SnapshotFlow?, continuation, 1.toByte()).also { it.payload = value }
        2 -> ActionContinuation(payload as DatabaseSession?, first as FlagHolder?, second as ValueHolder?, continuation)
        3 -> ActionContinuation(first as ContextElement?, second as FlowSource?, continuation, 3.toByte()).also { it.payload = value }
        4 -> ActionContinuation(first as JobHandle?, second as InputModeAction?, continuation, 4.toByte()).also { it.payload = value }
        else -> ActionContinuation(first as HookedTask?, second as TaskBody?, continuation, 5.toByte())
    }

    override fun invokeSuspend(result: Any?): Any? {
        // A callee returning this marker has suspended; the body returns it unchanged and is later
        // resumed here with stage telling where to continue.
        val suspended: Any = CoroutineState.COROUTINE_SUSPENDED
        val unit: Any = UnitValue.INSTANCE
        when (kind.toInt()) {
            0 -> {
                val gate = first as WindowGate
                val controller = second as InputModeController
                val stage = this.stage.toInt()
                run completed@{
                    // failure receives the Throwable from requestMode or from its resumed result;
                    // a normal completion leaves through return@completed to the success restore
                    // below.
                    val failure: Throwable = if (stage != 0) {
                        if (stage != 1) {
                            if (stage != 2) {
                                // Stage 3 means the restore after a failure has finished: the
                                // original failure is rethrown, unless the restore itself failed,
                                // in which case throwOnFailure throws that error first.
                                if (stage == 3) {
                                    val pending = payload as Throwable
                                    DbUtils.throwOnFailure(result)
                                    throw pending
                                }
                                ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                                return null
                            }
                            // Stage 2 means the restore after success has finished, so nothing is
                            // left to do.
                            DbUtils.throwOnFailure(result)
                            return unit
                        }
                        try {
                            DbUtils.throwOnFailure(result)
                            return@completed
                        } catch (throwable: Throwable) {
                            throwable
                        }
                    } else {
                        DbUtils.throwOnFailure(result)
                        try {
                            // The gate is updated before the mode request, so it is already set if
                            // requestMode throws; both exit paths later pass the same gate to
                            // runWith.
                            gate.update(null, true)
                            this.stage = 1
                            if (controller.requestMode(UserInputMode.PreventUserInput, this) === suspended) {
                                return suspended
                            }
                            return@completed
                        } catch (throwable: Throwable) {
                            throwable
                        }
                    }
                    // The mode is restored only while the controller is active; with stage 3 and
                    // the failure parked in payload, the failure is rethrown once the restore
                    // resumes, and it is thrown at once if the controller is inactive.
                    if (controller.isActive()) {
                        val restore = InputModeLambda(controller, null, 1.toByte())
                        payload = failure
                        this.stage = 3
                        if (StateScopes.runWith(gate, restore, this) === suspended) {
                            return suspended
                        }
                    }
                    throw failure
                }
                // Success path: the same restore runs with stage 2, and unit is returned once it
                // finishes.
                if (controller.isActive()) {
                    val restore = InputModeLambda(controller, null, 1.toByte())
                    this.stage = 2
                    if (StateScopes.runWith(gate, restore, this) === suspended) {
                        return suspended
                    }
                }
                return unit
            }

            1 -> {
                // The create argument is read before payload is cleared; it must be non-null
                // because collect is called on it with !!.
                val source = payload as FlowSource?
                val stage = this.stage.toInt()
                run finished@{
                    run cancelled@{
                        // Stage 1 resumes after collection and stage 2 after the reset; a
                        // CancellationException from collection jumps straight to the reset and
                        // skips emit.
                        if (stage != 0) {
                            if (stage != 1) {
                                if (stage == 2) {
                                    DbUtils.throwOnFailure(result)
                                    return@finished
                                }
                                ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                                return null
                            }
                            try {
                                DbUtils.throwOnFailure(result)
                            } catch (throwable: CancellationException) {
                                return@cancelled
                            }
                        } else {
                            DbUtils.throwOnFailure(result)
                            try {
                                val collector = TouchCapture(second as SnapshotFlow, 1.toByte())
                                payload = null
                                this.stage = 1
                                if (source!!.collect(collector, this) === suspended) {
                                    return suspended
                                }
                            } catch (throwable: CancellationException) {
                                return@cancelled
                            }
                        }
                        // Reached after collection completes normally; a CancellationException
                        // from emit also falls through to the reset, while any other exception
                        // propagates with no reset.
                        try {
                            (first as Emitter).emit()
                            return@finished
                        } catch (throwable: CancellationException) {
                            // cancellation falls through to resetting the value to zero
                        }
                    }
                    // The reset runs only on cancellation; a normal emit leaves through
                    // return@finished and skips it.
                    val flow = second as SnapshotFlow
                    payload = null
                    this.stage = 2
                    if (SnapshotFlow.update(flow, 0.0f, null, null, null, this, 14) === suspended) {
                        return suspended
                    }
                }
                return unit
            }

            2 -> {
                val holder = payload as DatabaseSession
                val stage = this.stage.toInt()
                run finished@{
                    // error receives any SQLException from the steps below; exceptions of other
                    // types propagate unchanged.
                    val error: SQLException = run failed@{
                        if (stage != 0) {
                            // Stages 1 and 2 are the resumes after END and after ROLLBACK
                            // respectively and are handled alike.
                            if (stage != 1 && stage != 2) {
                                ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                                return null
                            }
                            try {
                                DbUtils.throwOnFailure(result)
                                return@finished
                            } catch (throwable: SQLException) {
                                return@failed throwable
                            }
                        } else {
                            DbUtils.throwOnFailure(result)
                            val value: Boolean = try {
                                // The session's counter is decremented and current is cleared when
                                // it hits zero, e.g. 2 becomes 1 and keeps current while 1 becomes
                                // 0 and clears it; this happens before the statement, so it holds
                                // even if the statement fails.
                                if (holder.counter.decrementAndGet() == 0) {
                                    holder.current = null
                                }
                                (first as FlagHolder).value
                            } catch (throwable: SQLException) {
                                return@failed throwable
                            }
                            val db = holder.db
                            // A true flag ends (commits) the transaction; false rolls it back.
                            if (value) {
                                try {
                                    this.stage = 1
                                    TransactionHelper.run(db, "END TRANSACTION")
                                    if (unit === suspended) {
                                        return suspended
                                    }
                                    return@finished
                                } catch (throwable: SQLException) {
                                    return@failed throwable
                                }
                            } else {
                                try {
                                    this.stage = 2
                                    TransactionHelper.run(db, "ROLLBACK TRANSACTION")
                                    if (unit === suspended) {
                                        return suspended
                                    }
                                    return@finished
                                } catch (throwable: SQLException) {
                                    return@failed throwable
                                }
                            }
                        }
                    }
                    // an earlier failure keeps precedence; this one is attached to it
                    val earlier = (second as ValueHolder).value as Throwable?
                    if (earlier == null) {
                        // With no earlier failure the SQLException is thrown; otherwise it is
                        // attached as suppressed and this body returns unit without throwing.
                        throw error
                    }
                    ExceptionUtils.addSuppressed(earlier, error)
                }
                return unit
            }

            3 -> {
                val target = second as FlowSource
                val context = first as ContextElement
                val stage = this.stage.toInt()
                if (stage != 0) {
                    if (stage != 1 && stage != 2) {
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    DbUtils.throwOnFailure(result)
                } else {
                    DbUtils.throwOnFailure(result)
                    val producer = payload as ProducerHandle?
                    if (Checks.areEqual(context, EmptyContext.INSTANCE)) {
                        val collector = SendingCollector(producer, 0.toByte())
                        this.stage = 1
                        if (target.collect(collector, this) === suspended) {
                            return suspended
                        }
                    } else {
                        val forward = FlowForwardLambda(target, producer, null, 9.toByte())
                        this.stage = 2
                        if (ResultChecker.withContext(context, forward, this) === suspended) {
                            return suspended
                        }
                    }
                }
                return unit
            }

            4 -> {
                // The scope argument stays in payload across the join so stage 1 can read it back,
                // and it is cleared before the action runs.
                val stage = this.stage.toInt()
                val scope: CoroutineScope?
                if (stage != 0) {
                    if (stage != 1) {
                        if (stage == 2) {
                            DbUtils.throwOnFailure(result)
                            return unit
                        }
                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    scope = payload as CoroutineScope?
                    DbUtils.throwOnFailure(result)
                } else {
                    DbUtils.throwOnFailure(result)
                    scope = payload as CoroutineScope?
                    val job = first as JobHandle
                    payload = scope
                    this.stage = 1
                    if (job.join(this) === suspended) {
                        return suspended
                    }
                }
                // The action receives the scope captured at start as its argument; stage 2 resumes
                // after it.
                val action = second as InputModeAction
                payload = null
                this.stage = 2
                if (action.invoke(scope, this) === suspended) {
                    return suspended
                }
                return unit
            }

            else -> {
                // Mirrors kind 0: stage 1 resumes the start hook, 2 the body, 3 the finish hook
                // after success, and 4 the finish hook after failure, which rethrows the parked
                // failure.
                val task = first as HookedTask
                val stage = this.stage.toInt()
                run finished@{
                    val failure: Throwable = run failed@{
                        if (stage != 0) {
                            if (stage != 1) {
                                if (stage != 2) {
                                    if (stage != 3) {
                                        if (stage == 4) {
                                            val pending = payload as Throwable
                                            DbUtils.throwOnFailure(result)
                                            throw pending
                                        }
                                        ErrorLogger.error("call to 'resume' before 'invoke' with coroutine")
                                        return null
                                    }
                                    DbUtils.throwOnFailure(result)
                                    return unit
                                }
                                try {
                                    DbUtils.throwOnFailure(result)
                                    return@finished
                                } catch (throwable: Throwable) {
                                    return@failed throwable
                                }
                            }
                            // Start hook resumed successfully, so control falls through to run the
                            // body; a failure goes to the finish-hook path.
                            try {
                                DbUtils.throwOnFailure(result)
                            } catch (throwable: Throwable) {
                                return@failed throwable
                            }
                        } else {
                            DbUtils.throwOnFailure(result)
                            try {
                                // A null start hook skips straight to the body, and stage stays 0
                                // until the body sets 2.
                                val start = task.startHook
                                if (start != null) {
                                    this.stage = 1
                                    if (start.prepare(this) === suspended) {
                                        return suspended
                                    }
                                }
                            } catch (throwable: Throwable) {
                                return@failed throwable
                            }
                        }
                        try {
                            val body = second as TaskBody
                            this.stage = 2
                            if (body.execute(task, this) === suspended) {
                                return suspended
                            }
                            return@finished
                        } catch (throwable: Throwable) {
                            throwable
                        }
                    }
                    // Any failure from the start hook or body runs the finish hook with the
                    // failure parked in payload and stage 4, then rethrows it; without a finish
                    // hook it is thrown at once.
                    val finish = task.finishHook
                    if (finish != null) {
                        payload = failure
                        this.stage = 4
                        finish.complete(this)
                        if (unit === suspended) {
                            return suspended
                        }
                    }
                    throw failure
                }
                // Success path: the finish hook runs with stage 3, then unit is returned.
                val finish = task.finishHook
                if (finish != null) {
                    this.stage = 3
                    finish.complete(this)
                    if (unit === suspended) {
                        return suspended
                    }
                }
                return unit
            }
        }
    }
}
