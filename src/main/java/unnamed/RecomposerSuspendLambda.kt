/*
 * Holds several unrelated suspend blocks in one coroutine body class, and the kind byte set by the
 * constructor that built an instance picks which block runs. invoke casts its first argument to
 * the receiver (a CoroutineScope for kinds 0 to 5, a ScrollReceiver otherwise), calls create to
 * build a fresh instance with the same captured fields and the given completion, and runs
 * invokeSuspend on it with Unit. The fields receiver, owner, subject and extra hold captured
 * values and also keep state across suspension. label records whether the first step has run, so a
 * resumed call goes to the code after the suspension point. The blocks close a database
 * transaction before handing over its connection, record a schedule item or a time from a
 * broadcast receiver, collect a flow into lists, run a recomposer loop, run an input block, and
 * feed drag deltas to a scroll receiver.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import java.io.Serializable
import java.time.LocalDateTime
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class RecomposerSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * False until the first step runs. It is set just before each suspending call, so a resumed
     * invokeSuspend takes the branch that only checks the result and continues from there.
     */
    @JvmField var label = false

    // Selects which of the captured blocks this instance runs.
    @JvmField val kind: Byte
    /**
     * Captured per kind: the transaction-state holder for 0, the Context for 1 and 2, the fourth
     * state holder for 3, the RunnerScope for 4 and the callback lambda for 5. Kind 6 uses it to
     * keep the delta holder across suspension.
     */
    @JvmField var extra: Any? = null
    /**
     * The only captured value fixed at construction: the error holder for 0, the PendingResult for
     * 1 and 2, the FlowProvider for 3, the ClockSource for 4, the ResultChannel for 5 and the
     * delta holder for 6.
     */
    @JvmField val payload: Any?
    @JvmField var owner: Any? = null
    /**
     * Captured per kind: the group id for 1, the time for 2, the third state holder for 3, the
     * recomposer for 4, the tracker for 5 and the axis for 6. Kind 0 uses it to keep the
     * TransactionState across suspension.
     */
    @JvmField var subject: Any? = null
    /**
     * Holds the value passed to create for kinds 1, 2, 5 and 6. Kind 3 keeps its first state
     * holder here, kind 0 keeps the callback here across suspension, and kind 4 keeps the
     * unregister handle here.
     */
    @JvmField var receiver: Any? = null

    /**
     * Builds the flow-collecting block. The four optional holders go into receiver, owner, subject
     * and extra, and invokeSuspend gives a list to each one that is non-null.
     */
    constructor(
        first: MutableStateHolder?,
        second: MutableStateHolder?,
        third: MutableStateHolder?,
        fourth: MutableStateHolder?,
        flowProvider: FlowProvider?,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        kind = 3
        receiver = first
        owner = second
        subject = third
        extra = fourth
        payload = flowProvider
    }

    /**
     * The branches differ only in how they cast the receiver. A fresh instance is created so each
     * call has its own label and fields, and it is then started with Unit as the initial result.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        val kind = this.kind
        val unit = Unit
        when (kind.toInt()) {
            0 -> {
                val scope = first as CoroutineScope?
                return (create(second as Continuation<Any?>?, scope) as RecomposerSuspendLambda).invokeSuspend(unit)
            }
            1 -> {
                val scope = first as CoroutineScope?
                return (create(second as Continuation<Any?>?, scope) as RecomposerSuspendLambda).invokeSuspend(unit)
            }
            2 -> {
                val scope = first as CoroutineScope?
                return (create(second as Continuation<Any?>?, scope) as RecomposerSuspendLambda).invokeSuspend(unit)
            }
            3 -> {
                val scope = first as CoroutineScope?
                return (create(second as Continuation<Any?>?, scope) as RecomposerSuspendLambda).invokeSuspend(unit)
            }
            4 -> {
                val scope = first as CoroutineScope?
                return (create(second as Continuation<Any?>?, scope) as RecomposerSuspendLambda).invokeSuspend(unit)
            }
            5 -> {
                val scope = first as CoroutineScope?
                return (create(second as Continuation<Any?>?, scope) as RecomposerSuspendLambda).invokeSuspend(unit)
            }
            else -> {
                // Kind 6 is the only kind whose receiver is a ScrollReceiver rather than a
                // CoroutineScope. A non-null argument of another type fails this cast.
                val scrollReceiver = first as ScrollReceiver?
                return (create(second as Continuation<Any?>?, scrollReceiver) as RecomposerSuspendLambda).invokeSuspend(unit)
            }
        }
    }

    /**
     * Copies this instance's captured fields into a new instance through the constructor that
     * matches its kind, so the kind byte carries over. value is stored where invokeSuspend reads
     * it, except for kinds 0 and 3, which ignore it.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        val kind = this.kind
        val captured = payload
        when (kind.toInt()) {
            0 -> return RecomposerSuspendLambda(
                extra as ValueHolder?,
                captured as ValueHolder?,
                owner as ConnectionCallback?,
                completion,
            )
            1 -> {
                val lambda = RecomposerSuspendLambda(
                    owner as ScheduleRepository?,
                    subject as GroupId?,
                    extra as Context?,
                    captured as BroadcastReceiver.PendingResult?,
                    completion,
                    1,
                )
                lambda.receiver = value
                return lambda
            }
            2 -> {
                val lambda = RecomposerSuspendLambda(
                    owner as ScheduleRepository?,
                    subject as LocalDateTime?,
                    extra as Context?,
                    captured as BroadcastReceiver.PendingResult?,
                    completion,
                    2,
                )
                lambda.receiver = value
                return lambda
            }
            // Kind 3 rebuilds from the same four holders and the flow provider, and it does not
            // use value.
            3 -> return RecomposerSuspendLambda(
                receiver as MutableStateHolder?,
                owner as MutableStateHolder?,
                subject as MutableStateHolder?,
                extra as MutableStateHolder?,
                captured as FlowProvider?,
                completion,
            )
            4 -> {
                val lambda = RecomposerSuspendLambda(
                    subject as RecomposerEngine?,
                    extra as RunnerScope?,
                    captured as ClockSource?,
                    completion,
                )
                // Kind 4 reads its scope from owner in the first step to get the job from its
                // context. owner is then overwritten with that job before the step suspends.
                lambda.owner = value
                return lambda
            }
            5 -> {
                val lambda = RecomposerSuspendLambda(
                    owner as InputSource?,
                    subject as ValueTracker?,
                    extra as CallbackLambda?,
                    captured as ResultChannel?,
                    completion,
                    5,
                )
                lambda.receiver = value
                return lambda
            }
            else -> {
                val lambda = RecomposerSuspendLambda(
                    owner as ScrollSession?,
                    subject as ScrollAxis?,
                    captured as ValueHolder?,
                    completion,
                )
                lambda.receiver = value
                return lambda
            }
        }
    }

    /**
     * Runs one step of the block selected by kind. It returns COROUTINE_SUSPENDED when a called
     * function suspends. When that function later resumes it with a result, the label-true branch
     * finishes the block.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val kind = this.kind
        when (kind.toInt()) {
            // Kind 0 ends a transaction and passes its connection to the callback. A failure is
            // returned out of the attempt block instead of thrown, so it can be attached to an
            // earlier error kept in the error holder.
            0 -> {
                val unit = Unit
                val suspended = COROUTINE_SUSPENDED
                val started = label
                // failure receives any Throwable from the steps below. Successful paths return
                // directly and never reach the code after run.
                val failure: Throwable = run attempt@{
                    val state: TransactionState
                    val callback: ConnectionCallback
                    if (started) {
                        if (!started) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        state = subject as TransactionState
                        callback = receiver as ConnectionCallback
                        try {
                            ResultChecks.throwOnFailure(result)
                        } catch (e: Throwable) {
                            return@attempt e
                        }
                    } else {
                        ResultChecks.throwOnFailure(result)
                        try {
                            // If the holder's state is null, the block ends with null and the
                            // callback is never called.
                            state = (extra as ValueHolder).value as TransactionState? ?: return null
                            callback = owner as ConnectionCallback
                            receiver = callback
                            subject = state
                            label = true
                            // Roll back a transaction that is still open before handing the connection on.
                            if (!state.finished) {
                                // Marking the state finished first means a later pass over the
                                // same state skips the rollback.
                                state.finished = true
                                // ROLLBACK is sent only while the raw connection still reports an
                                // open transaction.
                                if (state.connection.rawConnection.inTransaction()) {
                                    SqlRunner.execSql(state.connection, "ROLLBACK TRANSACTION")
                                }
                            }
                            if ((unit as Any) === suspended) {
                                return suspended
                            }
                        } catch (e: Throwable) {
                            return@attempt e
                        }
                    }
                    // The transaction scope and callback are cleared from the connection before
                    // accept, so the callback receives the connection with neither of them
                    // attached.
                    try {
                        val connection = state.connection
                        connection.transactionScope = null
                        connection.transactionCallback = null
                        callback.accept(connection)
                        return unit
                    } catch (e: Throwable) {
                        e
                    }
                }
                // If the error holder already contains a Throwable, the new failure is added to it
                // as suppressed and the block completes normally. Otherwise the new failure is
                // thrown.
                val pending = (payload as ValueHolder).value as Throwable?
                if (pending == null) {
                    throw failure
                }
                ThrowableUtils.addSuppressed(pending, failure)
                return unit
            }
            // Kind 1 records a group id in the repository and then schedules an alarm for it. An
            // Exception is logged and not rethrown. Any other Throwable finishes the PendingResult
            // in the outer catches and is then rethrown. The normal end finishes the PendingResult
            // once.
            1 -> {
                val item = subject as GroupId
                val dependencies = owner as ScheduleRepository
                val pendingResult = payload as BroadcastReceiver.PendingResult
                val scope = receiver as CoroutineScope
                val suspended = COROUTINE_SUSPENDED
                val started = label
                val failure: Exception? = run attempt@{
                    if (started) {
                        if (!started) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        try {
                            try {
                                ResultChecks.throwOnFailure(result)
                            } catch (e: Exception) {
                                return@attempt e
                            }
                        } catch (e: Throwable) {
                            pendingResult.finish()
                            throw e
                        }
                    } else {
                        ResultChecks.throwOnFailure(result)
                        try {
                            try {
                                val repository = dependencies
                                receiver = scope
                                label = true
                                // If record suspends, the resumed call takes the label-true
                                // branch, checks the result and falls through to scheduling.
                                if (repository.record(item, this) === suspended) {
                                    return suspended
                                }
                            } catch (e: Exception) {
                                return@attempt e
                            }
                        } catch (e: Throwable) {
                            pendingResult.finish()
                            throw e
                        }
                    }
                    try {
                        try {
                            // Scheduling runs only after record has returned, either directly or
                            // by resuming. An Exception thrown here becomes failure instead of
                            // escaping.
                            AlarmScheduler.schedule(extra as Context, item)
                            null
                        } catch (e: Exception) {
                            e
                        }
                    } catch (e: Throwable) {
                        pendingResult.finish()
                        throw e
                    }
                }
                // The log tag is the scope's class name. If logging itself throws, the
                // PendingResult is still finished before the rethrow.
                if (failure != null) {
                    try {
                        Log.e(scope.javaClass.toString(), failure.message, failure)
                    } catch (e: Throwable) {
                        pendingResult.finish()
                        throw e
                    }
                }
                pendingResult.finish()
                return Unit
            }
            // Kind 2 has the same shape as kind 1, but it records a LocalDateTime through
            // recordTime and schedules nothing afterwards.
            2 -> {
                val dependencies = owner as ScheduleRepository
                val pendingResult = payload as BroadcastReceiver.PendingResult
                val scope = receiver as CoroutineScope
                val suspended = COROUTINE_SUSPENDED
                val started = label
                val failure: Exception? = run attempt@{
                    if (started) {
                        if (!started) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        try {
                            try {
                                ResultChecks.throwOnFailure(result)
                            } catch (e: Exception) {
                                return@attempt e
                            }
                        } catch (e: Throwable) {
                            pendingResult.finish()
                            throw e
                        }
                    } else {
                        ResultChecks.throwOnFailure(result)
                        try {
                            try {
                                val repository = dependencies
                                val time = subject as LocalDateTime
                                receiver = scope
                                label = true
                                if (repository.recordTime(time, this) === suspended) {
                                    return suspended
                                }
                            } catch (e: Exception) {
                                return@attempt e
                            }
                        } catch (e: Throwable) {
                            pendingResult.finish()
                            throw e
                        }
                    }
                    // No step follows recordTime, so a completed record leaves failure null.
                    null
                }
                if (failure != null) {
                    try {
                        Log.e(scope.javaClass.toString(), failure.message, failure)
                    } catch (e: Throwable) {
                        pendingResult.finish()
                        throw e
                    }
                }
                pendingResult.finish()
                return Unit
            }
            // Kind 3 collects the provider's flow into a ListCollector that gets both the holders
            // and their lists. The block ends when the collection completes.
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                val started = label
                if (started) {
                    if (!started) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // A list is created only for a non-null holder. For example, holders (a, null,
                    // c, null) give lists (list, null, list, null).
                    val firstList = if ((receiver as MutableStateHolder?) != null) ArrayList<Any?>() else null
                    val secondList = if ((owner as MutableStateHolder?) != null) ArrayList<Any?>() else null
                    val thirdList = if ((subject as MutableStateHolder?) != null) ArrayList<Any?>() else null
                    val fourthList = if ((extra as MutableStateHolder?) != null) ArrayList<Any?>() else null
                    val flow = (payload as FlowProvider).flow()
                    val collector = ListCollector(
                        firstList,
                        secondList,
                        thirdList,
                        fourthList,
                        receiver as MutableStateHolder?,
                        owner as MutableStateHolder?,
                        subject as MutableStateHolder?,
                        extra as MutableStateHolder?,
                    )
                    label = true
                    // A resumed call only checks the result, because the collection's completion
                    // is what ends the block.
                    if (flow.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Kind 4 runs the recomposer loop. It registers this job as the runner, adds a
            // snapshot apply observer, adds the recomposer info to the running set and invalidates
            // owned recompose scopes. It then runs the clock-driven block and, afterwards, undoes
            // the registrations.
            4 -> {
                val suspended = COROUTINE_SUSPENDED
                val started = label
                val job: JobHandle?
                val unregister: DisposableLambda
                val failure: Throwable? = run attempt@{
                    if (!started) {
                        ResultChecks.throwOnFailure(result)
                        // The job comes from the scope's context, so cleanup can clear runnerJob
                        // only while it still refers to this job.
                        job = CoroutineHelpers.jobOf((owner as CoroutineScope).currentContext())
                        val recomposer = subject as RecomposerEngine
                        // All checks and the runnerJob assignment happen under stateLock, so two
                        // runners cannot both find runnerJob null.
                        synchronized(recomposer.stateLock) {
                            // A stored close cause is rethrown as is. A phase ordered at or below
                            // ShuttingDown, or an existing runner, fails with
                            // IllegalStateException.
                            val cause = recomposer.closeCause
                            if (cause != null) {
                                throw cause
                            }
                            if ((recomposer.stateFlow.getValue() as RecomposerPhase).compareTo(RecomposerPhase.ShuttingDown) <= 0) {
                                throw IllegalStateException("Recomposer shut down")
                            }
                            if (recomposer.runnerJob != null) {
                                throw IllegalStateException("Recomposer already running")
                            }
                            recomposer.runnerJob = job
                            if (recomposer.deriveStateLocked() != null) {
                                ComposeChecks.checkFailed("called outside of runRecomposeAndApplyChanges")
                            }
                        }
                        val observedRecomposer = subject as RecomposerEngine
                        val observer = ActionLambda(observedRecomposer, 24)
                        SnapshotRegistry.advanceGlobal(SnapshotRegistry.noOpObserver)
                        // The observer is appended under the registry lock, so concurrent updates
                        // to applyObservers are not lost.
                        synchronized(SnapshotRegistry.lock) {
                            SnapshotRegistry.applyObservers = SnapshotRegistry.applyObservers + observer
                        }
                        // This handle is disposed in the cleanup after the attempt block, which
                        // removes the observer.
                        unregister = DisposableLambda(observer, 21)
                        val info = (subject as RecomposerEngine).recomposerInfo
                        // Add this recomposer to the shared running set, retrying until the swap succeeds.
                        var running: AtomicStateFlow
                        var current: OrderedPersistentSet
                        var updated: OrderedPersistentSet
                        // When info is already present, current is updated and the loop ends
                        // without compareAndSet. If compareAndSet fails, the set was changed
                        // meanwhile and it is read again.
                        do {
                            running = RecomposerEngine.runningRecomposers
                            current = running.getValue() as OrderedPersistentSet
                            val end = ChainMarker.END
                            val links = current.links
                            // Example: adding C to the set A, B relinks B forward to C, links C
                            // back to B and forward to END, and makes C the last key while A stays
                            // first.
                            if (links.containsKey(info)) {
                                updated = current
                            } else if (current.isEmpty()) {
                                // In an empty set, info becomes both first and last key and is
                                // linked to END on both sides.
                                val map = links.put(info, ChainLink(end, end))
                                updated = OrderedPersistentSet(info, info, map)
                            } else {
                                val last = current.lastKey
                                val lastLink = links.get(last) as ChainLink
                                val map = links.put(last, ChainLink(lastLink.previous, info)).put(info, ChainLink(last, end))
                                updated = OrderedPersistentSet(current.firstKey, info, map)
                            }
                        } while (current !== updated && !running.compareAndSet(current, updated))
                        val outcome = try {
                            val lockedRecomposer = subject as RecomposerEngine
                            val compositions = synchronized(lockedRecomposer.stateLock) {
                                lockedRecomposer.knownCompositions()
                            }
                            val size = compositions.size
                            for (i in 0 until size) {
                                // Each known composition's slot items are scanned, and every
                                // RecomposeScopeRecord that has an owner is invalidated through
                                // that owner.
                                for (entry in (compositions.get(i) as CompositionNode).slotStorage.items) {
                                    val record = if (entry is RecomposeScopeRecord) entry else null
                                    if (record != null) {
                                        val scopeOwner = record.owner
                                        if (scopeOwner != null) {
                                            scopeOwner.invalidate(record, null)
                                        }
                                    }
                                }
                            }
                            val block = BlockLambda(extra as RunnerScope, payload as ClockSource, null, 20)
                            // job and unregister are stored before the suspending call, so the
                            // resumed branch can read them back from owner and receiver.
                            owner = job
                            receiver = unregister
                            label = true
                            CoroutineHelpers.runScoped(this, block)
                        } catch (e: Throwable) {
                            return@attempt e
                        }
                        if (outcome === suspended) {
                            return suspended
                        }
                        null
                    } else {
                        // Resumed after the runner block. A failed result becomes failure, which
                        // is rethrown only after cleanup.
                        if (!started) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        unregister = receiver as DisposableLambda
                        job = owner as JobHandle?
                        try {
                            ResultChecks.throwOnFailure(result)
                            null
                        } catch (e: Throwable) {
                            e
                        }
                    }
                }
                // Cleanup runs whether the try block returned, threw or resumed. The observer is
                // disposed, runnerJob is cleared only if it still holds this job, and the info
                // leaves the running set before any failure is rethrown.
                unregister.dispose()
                val recomposer = subject as RecomposerEngine
                synchronized(recomposer.stateLock) {
                    if (recomposer.runnerJob === job) {
                        recomposer.runnerJob = null
                    }
                    if (recomposer.deriveStateLocked() != null) {
                        ComposeChecks.checkFailed("called outside of runRecomposeAndApplyChanges")
                    }
                }
                RunningRegistry.unregister((subject as RecomposerEngine).recomposerInfo)
                if (failure != null) {
                    throw failure
                }
                return Unit
            }
            // Kind 5 builds a GestureLambda from the scope and the captured tracker, callback and
            // channel, and runs it with runInput on the input source. The block ends when that
            // call ends.
            5 -> {
                val suspended = COROUTINE_SUSPENDED
                val started = label
                if (started) {
                    if (!started) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    val scope = receiver as CoroutineScope?
                    val source = owner as InputSource?
                    val block = GestureLambda(
                        scope,
                        subject as ValueTracker?,
                        extra as CallbackLambda?,
                        payload as ResultChannel?,
                        null,
                    )
                    label = true
                    if (InputScopes.runInput(source, block, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            else -> {
                // Kind 6 scrolls by each drag delta. It then receives the next event from the
                // session, tracks its velocity and merges in any queued event, and repeats until a
                // delta is final.
                val axis = subject as ScrollAxis
                val holder = payload as ValueHolder
                val session = owner as ScrollSession
                val suspended = COROUTINE_SUSPENDED
                val started = label
                var next: Any?
                var target: ValueHolder
                val scrollReceiver: ScrollReceiver
                if (started) {
                    if (!started) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resume, result is the received event. It becomes next and is written into
                    // the holder at the top of the loop.
                    target = extra as ValueHolder
                    scrollReceiver = receiver as ScrollReceiver
                    ResultChecks.throwOnFailure(result)
                    next = result
                } else {
                    ResultChecks.throwOnFailure(result)
                    scrollReceiver = receiver as ScrollReceiver
                    // The delta is mapped onto the axis and reversed where the axis requires it.
                    // It is then turned back into an offset for scrollBy, and scrollBy's result is
                    // converted and passed to applyAxis.
                    val amount = axis.reverseIfNeeded(axis.toAxisValue((holder.value as DragDelta).delta))
                    val sessionAxis = session.axis
                    sessionAxis.applyAxis(sessionAxis.toAxisValue(scrollReceiver.scrollBy(1, sessionAxis.reverseOffset(sessionAxis.toOffset(amount)))))
                    // A final first delta ends the block after one scroll, without waiting for
                    // events.
                    if ((holder.value as DragDelta).isFinal) {
                        return Unit
                    }
                    val events = session.events
                    // The receiver and holder are saved into receiver and extra before suspending,
                    // because the resumed branch reads them from there.
                    receiver = scrollReceiver
                    extra = holder
                    label = true
                    next = CoroutineHelpers.runScoped(this, ReceiveLambda(events, null, 28))
                    if (next === suspended) {
                        return suspended
                    }
                    target = holder
                }
                // Each pass stores the received value, adds velocity points, scrolls, and then
                // ends on a final delta, suspends for the next event, or loops at once when the
                // receive did not suspend.
                while (true) {
                    target.value = next
                    val latestDelta = holder.value as DragDelta
                    val tracker = session.tracker
                    val time = latestDelta.uptime
                    val offset = latestDelta.delta
                    // The offset packs the x and y float bits into the high and low 32 bits.
                    (tracker.xTracker as AxisVelocityTracker).addPoint(time, Float.fromBits((offset shr 32).toInt()))
                    (tracker.yTracker as AxisVelocityTracker).addPoint(time, Float.fromBits((offset and 0xffffffffL).toInt()))
                    // An already queued event, if any, is tracked as well and merged into the
                    // current delta, so a single scroll covers both.
                    val pending = ScrollSession.pollLatest(session.events)
                    if (pending != null) {
                        val pendingTracker = session.tracker
                        val pendingTime = pending.uptime
                        val pendingOffset = pending.delta
                        (pendingTracker.xTracker as AxisVelocityTracker).addPoint(pendingTime, Float.fromBits((pendingOffset shr 32).toInt()))
                        (pendingTracker.yTracker as AxisVelocityTracker).addPoint(pendingTime, Float.fromBits((pendingOffset and 0xffffffffL).toInt()))
                        holder.value = (holder.value as DragDelta).merge(pending)
                    }
                    val amount = axis.reverseIfNeeded(axis.toAxisValue((holder.value as DragDelta).delta))
                    val sessionAxis = session.axis
                    sessionAxis.applyAxis(sessionAxis.toAxisValue(scrollReceiver.scrollBy(1, sessionAxis.reverseOffset(sessionAxis.toOffset(amount)))))
                    if ((holder.value as DragDelta).isFinal) {
                        return Unit
                    }
                    val events = session.events
                    receiver = scrollReceiver
                    extra = holder
                    label = true
                    next = CoroutineHelpers.runScoped(this, ReceiveLambda(events, null, 28))
                    if (next === suspended) {
                        // Leaving the loop returns COROUTINE_SUSPENDED. The next resume re-enters
                        // through the label-true branch with the received event.
                        break
                    }
                    target = holder
                }
                return suspended
            }
        }
    }

    /**
     * Kind 4 constructor. create then puts the scope into owner.
     */
    constructor(
        recomposer: RecomposerEngine?,
        runnerScope: RunnerScope?,
        clock: ClockSource?,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        kind = 4
        subject = recomposer
        extra = runnerScope
        payload = clock
    }

    /**
     * Kind 0 constructor. The state holder goes into extra, the error holder into payload and the
     * callback into owner, and invokeSuspend reads all three from there.
     */
    constructor(
        stateHolder: ValueHolder?,
        errorHolder: ValueHolder?,
        callback: ConnectionCallback?,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        kind = 0
        extra = stateHolder
        payload = errorHolder
        owner = callback
    }

    /**
     * Kind 6 constructor. create then puts the ScrollReceiver into receiver.
     */
    constructor(
        session: ScrollSession?,
        axis: ScrollAxis?,
        deltaHolder: ValueHolder?,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        kind = 6
        owner = session
        subject = axis
        payload = deltaHolder
    }

    /**
     * Shared constructor for kinds 1, 2 and 5, which pass the kind explicitly. The value stored in
     * subject must be Serializable, and create passes a GroupId, a LocalDateTime or a
     * ValueTracker.
     */
    constructor(
        first: Any?,
        serializable: Serializable?,
        second: Any?,
        third: Any?,
        completion: Continuation<Any?>?,
        kind: Byte,
    ) : super(2, completion) {
        this.kind = kind
        owner = first
        subject = serializable
        extra = second
        payload = third
    }
}
