/*
 * Runs many unrelated suspend bodies from one coroutine-lambda class, and the byte kind picks
 * which body runs. The invoke method casts the incoming argument and calls create to build a fresh
 * instance carrying the same captured fields plus a completion. It then starts invokeSuspend on
 * that instance. Each body is a two-phase state machine keyed on started: the first pass runs up
 * to one suspending call and returns COROUTINE_SUSPENDED if it parks, and the resumed pass checks
 * the result and runs the remaining tail. The fields receiver, value and extra hold captured
 * objects, and some bodies also use them to keep locals alive across a suspension. The bodies
 * cover interaction emission, flow collection, bring-into-view queueing, channel draining with
 * snapshot advancing, transaction ending, broadcast results and callback flows.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.database.SQLException
import java.time.LocalDateTime
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda shared by several call sites; [kind] selects the body that runs.
 */
class SuspendBlock : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Set once by a constructor and read by all three overrides to pick a branch. Kinds 0 through
     * 28 have their own branches, and anything else falls into the last branch, which create
     * rebuilds as kind 29.
     */
    val kind: Byte
    /**
     * Holds either the first captured object (three-argument constructor) or the lambda argument
     * that create stores. Kinds 13, 18 and 27 overwrite it to keep a local across suspension, and
     * kinds 11, 14, 16, 17 and 23 clear it to null before suspending.
     */
    var receiver: Any? = null
    /**
     * Holds the second captured object. Kinds 13 and 27 reuse it to keep the channel cursor or the
     * loadable between the first pass and the resumed pass.
     */
    var value: Any? = null
    /**
     * The last captured object, which is fixed at construction. The one-argument constructor fills
     * only this field, and create reads it once into a local before choosing a branch.
     */
    val extra: Any?

    /** Resumption flag; for kind 26 it carries the captured boolean instead. */
    var started: Boolean = false

    /**
     * Builds only kind 26 and copies flag into started. For this kind started is data rather than
     * a resumption marker, and create passes it on unchanged to the new instance.
     */
    constructor(gestureState: GestureState?, pointerScope: PointerScope?, flag: Boolean, completion: Continuation<Any?>?) : super(2, completion) {
        kind = 26
        value = gestureState
        extra = pointerScope
        started = flag
    }

    /**
     * Builds a fresh instance through create with the argument, then runs its first pass with Unit
     * as the resume value; the instance invoke is called on is left untouched. Each cast matches
     * the argument type that the kind's body expects, so an argument of the wrong type throws
     * ClassCastException before any body code runs.
     */
    override fun invoke(arg: Any?, completion: Any?): Any? {
        val unit = Unit
        return when (kind.toInt()) {
            // Kinds 0, 1, 6, 7, 10, 12, 15, 18, 19, 24, 25, 27 and 28 accept a CoroutineScope here
            // but never read it, because their create branch ignores arg.
            0 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            1 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            2 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            // Kinds 3 and 4 receive event data, either alone or paired with a second value. Their
            // bodies pass it to a handler function together with the scope taken from the captured
            // ScopeHolder.
            3 -> (create(completion as Continuation<Any?>?, arg as EventData?) as SuspendBlock).invokeSuspend(unit)
            4 -> (create(completion as Continuation<Any?>?, arg as Pair<*, *>?) as SuspendBlock).invokeSuspend(unit)
            5 -> (create(completion as Continuation<Any?>?, arg as EmitterScope?) as SuspendBlock).invokeSuspend(unit)
            6 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            7 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            8 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            9 -> (create(completion as Continuation<Any?>?, arg as ScopeContext?) as SuspendBlock).invokeSuspend(unit)
            10 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            11 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            12 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            13 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            // Kinds 14 and 23 take a parameter map. Their bodies hand it to a handler together
            // with the captured CallContext and then clear receiver.
            14 -> (create(completion as Continuation<Any?>?, arg as Map<*, *>?) as SuspendBlock).invokeSuspend(unit)
            15 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            16 -> (create(completion as Continuation<Any?>?, arg as CallContext?) as SuspendBlock).invokeSuspend(unit)
            17 -> (create(completion as Continuation<Any?>?, arg as CallContext?) as SuspendBlock).invokeSuspend(unit)
            18 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            19 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            20 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            21 -> (create(completion as Continuation<Any?>?, arg as Session?) as SuspendBlock).invokeSuspend(unit)
            22 -> (create(completion as Continuation<Any?>?, arg as ScopeContext?) as SuspendBlock).invokeSuspend(unit)
            23 -> (create(completion as Continuation<Any?>?, arg as Map<*, *>?) as SuspendBlock).invokeSuspend(unit)
            24 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            25 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            26 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            27 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            28 -> (create(completion as Continuation<Any?>?, arg as CoroutineScope?) as SuspendBlock).invokeSuspend(unit)
            else -> (create(completion as Continuation<Any?>?, arg as ProducerChannelScope?) as SuspendBlock).invokeSuspend(unit)
        }
    }

    /**
     * Copies the captured fields into a new instance bound to completion, so the new instance
     * starts with started false, except for kind 26. Kinds whose body reads the lambda argument
     * (2, 3, 4, 5, 8, 9, 11, 14, 16, 17, 20, 21, 22, 23, 26 and the last branch) store arg into
     * receiver after construction. The other kinds keep the receiver captured when the template
     * was built.
     */
    override fun create(completion: Continuation<Any?>?, arg: Any?): Continuation<Any?> {
        val captured = extra
        when (kind.toInt()) {
            // Reuses receiver, value and extra in the same slots, so the new instance sees exactly
            // what the template captured.
            0 -> return SuspendBlock(receiver as InteractionEmitter?, value as StartInteraction?, captured as Releasable?, completion, 0)
            1 -> return SuspendBlock(receiver as Function2<Any?, Any?, Any?>?, value, captured as CoroutineScope?, completion, 1)
            2 -> {
                val block = SuspendBlock(value as Producer?, captured as Function2<Any?, Any?, Any?>?, completion, 2)
                block.receiver = arg
                return block
            }
            3 -> {
                val block = SuspendBlock(value as Function3<Any?, Any?, Any?, Any?>?, captured as ScopeHolder?, completion, 3)
                block.receiver = arg
                return block
            }
            4 -> {
                val block = SuspendBlock(value as Function4<Any?, Any?, Any?, Any?, Any?>?, captured as ScopeHolder?, completion, 4)
                block.receiver = arg
                return block
            }
            5 -> {
                val block = SuspendBlock(value as StateSource?, captured as MutableValue?, completion, 5)
                block.receiver = arg
                return block
            }
            6 -> return SuspendBlock(receiver as ActiveCheck?, value as MutableValue?, captured as PriorityLock?, completion, 6)
            7 -> return SuspendBlock(receiver as BringIntoViewTarget?, value as LayoutHandle?, captured as RectProvider?, completion, 7)
            8 -> {
                val block = SuspendBlock(value as FlowSink?, captured as ChannelProducer?, completion, 8)
                block.receiver = arg
                return block
            }
            9 -> {
                val block = SuspendBlock(value as ScrollStateHolder?, captured as Function2<Any?, Any?, Any?>?, completion, 9)
                block.receiver = arg
                return block
            }
            10 -> return SuspendBlock(receiver as ScrollStateHolder?, value as MutationPriority?, captured as Function2<Any?, Any?, Any?>?, completion, 10)
            11 -> {
                val block = SuspendBlock(value as InteractionSourceRef?, captured as StateSink?, completion, 11)
                block.receiver = arg
                return block
            }
            12 -> return SuspendBlock(receiver as InteractionEmitter?, value as EndInteraction?, captured as Releasable?, completion, 12)
            // Only the channel is captured. The body fills receiver and value itself with the
            // channel and its cursor.
            13 -> return SuspendBlock(captured as ChannelImpl?, completion, 13)
            14 -> {
                val block = SuspendBlock(value as ParamHandler?, captured as CallContext?, completion, 14)
                block.receiver = arg
                return block
            }
            15 -> return SuspendBlock(receiver as AnimatedPanelState?, value as AnimationSpecRef?, captured as ProgressCallback?, completion, 15)
            16 -> {
                val block = SuspendBlock(value as HandlerRegistry?, captured as ResponseHandler?, completion, 16)
                block.receiver = arg
                return block
            }
            17 -> {
                val block = SuspendBlock(value as HandlerRegistry?, captured as ErrorHandler?, completion, 17)
                block.receiver = arg
                return block
            }
            18 -> return SuspendBlock(value as ValueHolder?, captured as ResultSource?, completion, 18)
            19 -> return SuspendBlock(receiver as TransactionRunner?, value as TransactionFlags?, captured as ValueHolder?, completion, 19)
            20 -> {
                val block = SuspendBlock(value as LaunchHandler?, captured as TaskSpec?, completion, 20)
                block.receiver = arg
                return block
            }
            21 -> {
                val block = SuspendBlock(value as SuspendAction?, captured as SessionManager?, completion, 21)
                block.receiver = arg
                return block
            }
            22 -> {
                val block = SuspendBlock(value as SessionManager?, captured as Function2<Any?, Any?, Any?>?, completion, 22)
                block.receiver = arg
                return block
            }
            23 -> {
                val block = SuspendBlock(value as MapHandler?, captured as CallContext?, completion, 23)
                block.receiver = arg
                return block
            }
            24 -> return SuspendBlock(receiver as PressGestureLambda?, value as PressScope?, captured as PointerChange?, completion, 24)
            25 -> return SuspendBlock(receiver as GestureState?, value as PointerScope?, captured as CallbackLambda?, completion, 25)
            26 -> {
                // Passes started through, so the captured boolean survives into the running
                // instance.
                val block = SuspendBlock(value as GestureState?, captured as PointerScope?, started, completion)
                block.receiver = arg
                return block
            }
            27 -> return SuspendBlock(captured as Loadable?, completion, 27)
            28 -> return SuspendBlock(receiver as ScheduleRunner?, value as LocalDateTime?, captured as BroadcastReceiver.PendingResult?, completion, 28)
            else -> {
                // An unknown kind is normalised to 29 here, and 29 still reaches the last branch
                // of invokeSuspend.
                val block = SuspendBlock(value as ServiceClient?, captured as Context?, completion, 29)
                block.receiver = arg
                return block
            }
        }
    }

    /**
     * Every branch follows one pattern. On the first pass it checks resumeValue, sets started just
     * before its suspending call, and returns COROUTINE_SUSPENDED if that call parks. The runtime
     * later calls back with started true; that pass rethrows a failed result through
     * throwOnFailure, then runs the same tail the first pass would have reached directly. Locals
     * computed on the first pass are lost on resumption, which is why some kinds reread fields or
     * stash values in them.
     */
    override fun invokeSuspend(resumeValue: Any?): Any? {
        when (kind.toInt()) {
            // Emits a start interaction and releases the captured Releasable after the emit
            // finishes. An exception from emit, or a failed resume, propagates before release
            // runs.
            0 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val emitter = receiver as InteractionEmitter
                    val interaction = value as StartInteraction?
                    started = true
                    // A parked emit returns the marker. When the emit finishes later, resumption
                    // enters the started branch and then falls through to the release below.
                    if (emitter.emit(interaction, this) === marker) {
                        return marker
                    }
                }
                // This runs on both paths, after an emit that finished inline or after a resume,
                // and the nullable cast makes release optional.
                val onDone = extra as Releasable?
                onDone?.release()
                return Unit
            }
            // Runs the captured two-argument block with value as its argument and this instance as
            // its continuation. When the block finishes normally, it cancels the captured scope.
            1 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val block = receiver as Function2<Any?, Any?, Any?>
                    val argument = value
                    started = true
                    if (block.invoke(argument, this) === marker) {
                        return marker
                    }
                }
                // The cancel is reached only after the block has finished without throwing; a
                // failure thrown by the block or passed in on resume skips it.
                CoroutineHelpers.cancel(extra as CoroutineScope?, CancelMarker())
                return Unit
            }
            // Turns the captured Producer into a flow and collects it. A new ValueHolder is
            // created per run, and the collector shares that holder, the scope argument and the
            // handler.
            2 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val scope = receiver as CoroutineScope?
                    val holder = ValueHolder()
                    // A new holder is created on each first pass, so state kept in it does not
                    // carry over between separate invocations.
                    val flow = FlowSupport.fromProducer(value as Producer?)
                    val handler = extra as Function2<Any?, Any?, Any?>?
                    val collector = CollectorLambda(holder, scope, handler, 0)
                    started = true
                    if (flow.collect(collector, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Calls a three-argument action with the handler scope, the event and the
            // continuation. The scope is read from the ScopeHolder at call time rather than at
            // capture time.
            3 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val event = receiver as EventData?
                    val action = value as Function3<Any?, Any?, Any?, Any?>
                    // This reads the holder's current scope on each run, so the scope used is
                    // whatever the holder holds at that point.
                    val scope = (extra as ScopeHolder).scope as HandlerScope?
                    started = true
                    if (action.invoke(scope, event, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Unpacks a Pair argument and calls a four-argument action with the handler scope, the
            // first element as the event, the second element and the continuation.
            4 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    // The pair must be non-null, and only its first element is cast, to EventData;
                    // the second element passes through untyped.
                    val pair = receiver as Pair<*, *>
                    val event = pair.first as EventData?
                    val second = pair.second
                    val action = value as Function4<Any?, Any?, Any?, Any?, Any?>
                    val scope = (extra as ScopeHolder).scope as HandlerScope?
                    started = true
                    if (action.invoke(scope, event, second, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Collects a flow built from a ProducerLambda over the captured source. The collector
            // receives the emitter scope, the same source and the mutable state, so it can write
            // into that state.
            5 -> {
                val source = value as StateSource?
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val emitterScope = receiver as EmitterScope?
                    val flow = FlowSupport.fromProducer(ProducerLambda(source, 1))
                    val state = extra as MutableValue?
                    val collector = CollectorLambda(emitterScope, source, state, 1)
                    started = true
                    if (flow.collect(collector, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // If the check reports active, sets the blocking flag and takes the lock at
            // PreventUserInput priority. The tail releases the lock only when the flag is set, the
            // lock is held and the check has since become inactive. For example, if the check is
            // active at start and inactive by resumption, the lock is released and the flag reset;
            // if it is still active, both stay set.
            6 -> {
                val check = receiver as ActiveCheck
                val lock = extra as PriorityLock
                val blocking = value as MutableValue
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    // When the check is inactive on the first pass, nothing is acquired and
                    // execution goes straight to the tail.
                    if (check.isActive()) {
                        blocking.value = true
                        val priority = MutationPriority.PreventUserInput
                        started = true
                        if (lock.acquire(priority, this) === marker) {
                            return marker
                        }
                    }
                }
                // The flag is cast to Boolean, so a null or non-Boolean value in the state would
                // throw here.
                if (blocking.value as Boolean && lock.isHeld() && !check.isActive()) {
                    blocking.value = false
                    lock.release()
                }
                return Unit
            }
            // Handles a bring-into-view request for the layout node. It returns at once when there
            // are no bounds or the bounds are already fully visible. Otherwise it queues a
            // cancellable waiter in the container, starts the animation if none is running, and
            // suspends until the waiter completes.
            7 -> {
                val unit: Any = Unit
                val target = receiver as BringIntoViewTarget
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    // The container owns the request queue and the animation state used below.
                    val container = target.container
                    val coordinates = value as LayoutHandle?
                    val rectProvider = extra as RectProvider?
                    val boundsProvider = BoundsProvider(target, coordinates, rectProvider)
                    // Setting started before the bounds are computed means a later resume skips
                    // all of this setup.
                    started = true
                    // Null bounds, or bounds that the container reports as fully visible, give
                    // Unit straight away with no waiter and no queue change.
                    val bounds = boundsProvider.compute() as Bounds?
                    val outcome: Any?
                    if (bounds != null && !ScrollContainerNode.isFullyVisible(container, bounds, 0L, 0L, 3)) {
                        // The waiter resumes the intercepted continuation of this instance, and
                        // initCancellability must run before it is handed out.
                        val waiter = CancellableWaiter(1, ContinuationSupport.intercepted(this))
                        waiter.initCancellability()
                        val request = ViewRequest(boundsProvider, waiter)
                        val queue = container.requests
                        val pending = queue.items
                        // Bounds are computed again because they may have become null since the
                        // first check. A null result completes the waiter with Unit without
                        // queueing the request.
                        val current = boundsProvider.compute() as Bounds?
                        if (current == null) {
                            waiter.resume(unit)
                        } else {
                            // The action is bound to the queue and this request and is registered
                            // to run if the waiter is cancelled.
                            waiter.invokeOnCancellation(ActionLambda(queue, request, 14))
                            // The range is 0 until size, so first is 0 and last is size minus 1.
                            // For an empty queue, first is 0 and last is -1, the walk is skipped
                            // and the request goes in at index 0.
                            val range = RangeSupport.until(0, pending.size)
                            val first = range.first
                            var index = range.last
                            // Walk the pending requests from the newest to find where this one goes.
                            run insert@{
                                if (first <= index) {
                                    while (true) {
                                        // Pending requests whose bounds are now null are skipped,
                                        // and the walk continues.
                                        val existing = (pending.content[index] as ViewRequest).boundsProvider.compute() as Bounds?
                                        if (existing != null) {
                                            val overlap = current.intersect(existing)
                                            // An overlap equal to the new rectangle means the new
                                            // one lies inside the pending one. For example, a
                                            // pending (0,0,100,100) and a new (10,10,20,20)
                                            // intersect to the new rectangle, so the request goes
                                            // right after the pending one and nothing is
                                            // cancelled.
                                            if (overlap == current) {
                                                pending.add(index + 1, request)
                                                return@insert
                                            }
                                            // Reached when the pending rectangle is not wholly
                                            // inside the new one: the waiters of that request and
                                            // of every newer one are cancelled with the
                                            // interruption message, newest first. A pending
                                            // rectangle wholly inside the new one stays queued and
                                            // the walk goes on.
                                            if (overlap != existing) {
                                                // For example, with pending requests A, B and C and
                                                // a disjoint B found at index 1, C's waiter is
                                                // cancelled and then B's. The walk then moves on to
                                                // index 0.
                                                val interrupted = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                                var last = pending.size - 1
                                                if (last >= index) {
                                                    while (true) {
                                                        (pending.content[last] as ViewRequest).waiter.cancel(interrupted)
                                                        if (last == index) {
                                                            break
                                                        }
                                                        last--
                                                    }
                                                }
                                            }
                                        }
                                        // The loop ends after index first has been examined, so
                                        // index never goes below 0.
                                        if (index == first) {
                                            break
                                        }
                                        index--
                                    }
                                }
                                // This is reached only when no pending rectangle contains the new
                                // one, and then the request is placed at index 0.
                                pending.add(0, request)
                            }
                            // A new animation is launched only when none is running. A running
                            // animation is left to pick the request up from the queue.
                            if (!container.animating) {
                                container.launchAnimation(0L)
                            }
                        }
                        // The waiter yields the marker while it is suspended, and any other result
                        // is replaced by Unit.
                        var waited = waiter.awaitResult()
                        if (waited !== marker) {
                            waited = unit
                        }
                        outcome = waited
                    } else {
                        outcome = unit
                    }
                    // Suspension is reported only when the waiter really parked. On resumption the
                    // started branch checks the result and returns Unit.
                    if (outcome === marker) {
                        return marker
                    }
                }
                return unit
            }
            // Produces the captured channel producer into the scope argument and forwards every
            // element to the sink through emitAll. The suspension check folds any non-marker
            // result to Unit first.
            8 -> {
                val unit: Any = Unit
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val scope = receiver as CoroutineScope?
                    val sink = value as FlowSink?
                    val channel = (extra as ChannelProducer).produceIn(scope)
                    started = true
                    val emitted: Any? = CoroutineHelpers.emitAll(sink, channel, true, this)
                    if ((if (emitted !== marker) unit else emitted) === marker) {
                        return marker
                    }
                }
                return unit
            }
            // Marks the scroll holder as in progress for the whole run of the captured block. The
            // flag is reset to false on normal completion and on a failure thrown in either phase.
            9 -> {
                // The state cell is read before the phase check, so it is available on resumption
                // as well as on the first pass.
                val inProgress = (value as ScrollStateHolder).inProgress as StateCell
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // A failed resume rethrows only after clearing the flag, so a failure does not
                    // leave it stuck at true.
                    try {
                        ResultChecks.throwOnFailure(resumeValue)
                    } catch (e: Throwable) {
                        inProgress.value = false
                        throw e
                    }
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val scopeContext = receiver as ScopeContext?
                    inProgress.value = true
                    try {
                        val block = extra as Function2<Any?, Any?, Any?>
                        started = true
                        if (block.invoke(scopeContext, this) === marker) {
                            return marker
                        }
                    } catch (e: Throwable) {
                        inProgress.value = false
                        throw e
                    }
                }
                // This is reached after the block has completed, whether it finished inline or
                // through resumption.
                inProgress.value = false
                return Unit
            }
            // Wraps a kind 9 body, built over the same holder and handler, in a MutateLambda with
            // the requested priority and the holder's mutator and scope. It then runs that lambda
            // through runScoped, so the in-progress flagging happens inside the mutation.
            10 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val holder = receiver as ScrollStateHolder
                    val mutator = holder.mutator as MutatorController
                    val mutateScope = holder.mutateScope as MutateScope?
                    val priority = value as MutationPriority?
                    val handler = extra as Function2<Any?, Any?, Any?>?
                    val block = SuspendBlock(holder, handler, null, 9)
                    started = true
                    // The kind 9 body is built with a null completion and the two-argument layout,
                    // value as the holder and extra as the handler, which matches kind 9's create
                    // casts.
                    if (CoroutineHelpers.runScoped(this, MutateLambda(priority, mutator, block, mutateScope, null)) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Collects the interaction flow of the captured source into a new list through a
            // CollectorLambda that also holds the scope and the state sink.
            11 -> {
                val scope = receiver as CoroutineScope?
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val list = ArrayList<Any?>()
                    // The source must be non-null, because its interactions flow is fetched here
                    // without a null check.
                    val flow = (value as InteractionSourceRef).interactions()
                    val sink = extra as StateSink?
                    val collector = CollectorLambda(list, scope, sink, 3)
                    // The scope is already held in a local and in the collector, so clearing
                    // receiver does not affect the collection.
                    receiver = null
                    started = true
                    if (flow.collect(collector, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Emits an end interaction, following the same steps as kind 0, and releases the
            // captured Releasable once the emit completes.
            12 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val emitter = receiver as InteractionEmitter
                    val interaction = value as EndInteraction?
                    started = true
                    if (emitter.emit(interaction, this) === marker) {
                        return marker
                    }
                }
                val onDone = extra as Releasable?
                onDone?.release()
                return Unit
            }
            // Drains a channel of Unit signals. For each signal it clears the pending flag, checks
            // under the registry lock whether the global snapshot has modified entries, and
            // advances the global snapshot when it does. Before each suspension the cursor and
            // channel are stored in value and receiver. When the drain ends the channel is
            // cancelled with null, and on failure it is cancelled with a cause.
            13 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                val channel: ReceiveChannelRef?
                var cursor: ChannelCursor? = null
                var source: ChannelImpl? = null
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resumption the cursor and channel come back from the fields, because the
                    // locals of the first pass are gone.
                    cursor = value as ChannelCursor?
                    channel = receiver as ReceiveChannelRef?
                } else {
                    // A failure checked here is thrown before the try block, so it does not cancel
                    // the channel.
                    ResultChecks.throwOnFailure(resumeValue)
                    source = extra as ChannelImpl?
                    channel = source
                }
                try {
                    var hasNext: Any?
                    if (wasStarted) {
                        ResultChecks.throwOnFailure(resumeValue)
                        // The resume value is the hasNext answer of the cursor call that parked.
                        hasNext = resumeValue
                    } else {
                        cursor = ChannelCursor(source)
                        receiver = channel
                        value = cursor
                        started = true
                        // The cursor is created over the captured channel and stored before its
                        // first hasNext, in case that call parks.
                        hasNext = cursor.hasNext(this)
                        if (hasNext === marker) {
                            return marker
                        }
                    }
                    while (hasNext as Boolean) {
                        // The element is consumed only to advance the cursor, since each element
                        // is a Unit signal.
                        cursor!!.next() as Unit?
                        SnapshotFlags.pending.set(false)
                        // The check runs under the registry lock, so the modified set is read
                        // consistently. A missing or empty set means there is nothing to advance.
                        val hasChanges = synchronized(SnapshotRegistry.lock) {
                            val modified = SnapshotRegistry.globalSnapshot.modified
                            modified != null && modified.hasEntries()
                        }
                        // Advancing happens only when changes exist, so an empty signal costs just
                        // the check.
                        if (hasChanges) {
                            SnapshotRegistry.advanceGlobal()
                        }
                        // Both values are stored again before every hasNext, because any of those
                        // calls can suspend.
                        receiver = channel
                        value = cursor
                        started = true
                        hasNext = cursor.hasNext(this)
                        if (hasNext === marker) {
                            return marker
                        }
                    }
                } catch (failure: Throwable) {
                    // A CancellationException is reused as the cause directly. Any other failure
                    // is wrapped in a new cancellation carrying the consumer-failed message, with
                    // the original as its cause.
                    var cause: CancellationException? = null
                    if (failure is CancellationException) {
                        cause = failure
                    }
                    if (cause == null) {
                        cause = CancellationException("Channel was consumed, consumer had failed")
                        cause.initCause(failure)
                    }
                    // The channel is cancelled before the failure is rethrown, so the producer
                    // side is stopped whatever the error type.
                    channel!!.cancel(cause)
                    throw failure
                }
                // On normal completion the channel is cancelled with a null cause once hasNext
                // returns false.
                channel!!.cancel(null)
                return Unit
            }
            // Passes the captured context and the parameter map to the handler. The map is read
            // into a local first, so clearing receiver before the call does not lose it.
            14 -> {
                val params = receiver as Map<*, *>?
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val handler = value as ParamHandler
                    val context = extra as CallContext?
                    receiver = null
                    started = true
                    if (handler.handle(context, params, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Animates the panel's animatable towards zero with the captured spec and a listener
            // that wraps the progress callback. It then marks the panel settled. The isAnimating
            // state is reset to false on normal completion and on failures from the animation, the
            // resume or the settle write.
            15 -> {
                val panel = receiver as AnimatedPanelState
                // The animating state is read before the phase check, so the failure handlers on
                // both passes can reset it.
                val animating = panel.isAnimating
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecks.throwOnFailure(resumeValue)
                    } catch (e: Throwable) {
                        animating.value = false
                        throw e
                    }
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    try {
                        // The animation is called through its default-argument helper with a null
                        // slot. The target is fixed at 0f, so the panel animates to its zero
                        // position.
                        val animatable = panel.animatable
                        val target = 0.0f
                        val spec = value as AnimationSpecRef?
                        val callback = extra as ProgressCallback?
                        val listener = AnimationListener(callback, panel, 1)
                        started = true
                        if (AnimatableValue.animateToDefault(animatable, target, spec, null, listener, this, 4) === marker) {
                            return marker
                        }
                    } catch (e: Throwable) {
                        animating.value = false
                        throw e
                    }
                }
                try {
                    // Settled is set only after the animation has finished without throwing. A
                    // failure skips it and only clears the animating flag.
                    panel.isSettled.value = true
                } catch (e: Throwable) {
                    animating.value = false
                    throw e
                }
                animating.value = false
                return Unit
            }
            // Registers the captured response handler for the call context in the registry's
            // response handlers. The body does not suspend, and it returns Unit straight after the
            // registration.
            16 -> {
                val unit: Any = Unit
                val context = receiver as CallContext?
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val handlers = (value as HandlerRegistry).responseHandlers
                    val handler = extra as ResponseHandler?
                    receiver = null
                    started = true
                    handlers.register(context, handler)
                    if (unit === marker) {
                        return marker
                    }
                }
                return unit
            }
            // Registers the captured error handler for the call context, following the same steps
            // as kind 16 but in the error-handler registry.
            17 -> {
                val unit: Any = Unit
                val context = receiver as CallContext?
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val handlers = (value as HandlerRegistry).errorHandlers
                    val handler = extra as ErrorHandler?
                    receiver = null
                    started = true
                    handlers.register(context, handler)
                    if (unit === marker) {
                        return marker
                    }
                }
                return unit
            }
            // Awaits the captured result source and stores the awaited value into the holder. The
            // holder is kept in receiver across the suspension so that the resumed pass can write
            // to it.
            18 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                val awaited: Any?
                val holder: ValueHolder
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    holder = receiver as ValueHolder
                    ResultChecks.throwOnFailure(resumeValue)
                    // On resumption the awaited value is the resume value itself, after its
                    // failure check.
                    awaited = resumeValue
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    holder = value as ValueHolder
                    val source = extra as ResultSource
                    receiver = holder
                    started = true
                    awaited = source.await(this)
                    if (awaited === marker) {
                        return marker
                    }
                }
                holder.value = awaited
                return Unit
            }
            // Ends the transaction with the captured success flag. An SQLException from
            // endTransaction or from a failed resume is caught rather than propagated. When the
            // holder already contains an earlier throwable, the new one is added to it as
            // suppressed and the body returns normally; otherwise it is rethrown. Exceptions other
            // than SQLException propagate unchanged.
            19 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                // The failure is held across the two phases so that one tail handles it whichever
                // phase caught it.
                var failure: SQLException? = null
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecks.throwOnFailure(resumeValue)
                    } catch (e: SQLException) {
                        failure = e
                    }
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    try {
                        val runner = receiver as TransactionRunner
                        val successful = (value as TransactionFlags).successful
                        started = true
                        if (runner.endTransaction(successful, this) === marker) {
                            return marker
                        }
                    } catch (e: SQLException) {
                        failure = e
                    }
                }
                if (failure != null) {
                    // Attach the error to an earlier one if there is one, else rethrow it.
                    val previous = (extra as ValueHolder).value as Throwable?
                    if (previous == null) {
                        throw failure
                    }
                    // For example, if the holder contains an earlier error and endTransaction
                    // throws, the SQL error is attached to that earlier error and the body still
                    // returns Unit.
                    SharedUtils.addSuppressed(previous, failure)
                }
                return Unit
            }
            // Hands the scope and spec to the launch handler with this instance as its
            // continuation. The body returns COROUTINE_SUSPENDED on the first pass whatever
            // execute returns, so this body continues only when the handler resumes the
            // continuation.
            20 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                var outcome: Any? = null
                if (wasStarted) {
                    if (wasStarted) {
                        ResultChecks.throwOnFailure(resumeValue)
                        outcome = Unit
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val scope = receiver as CoroutineScope?
                    val handler = value as LaunchHandler
                    val spec = extra as TaskSpec?
                    started = true
                    // The return value of execute is discarded, and the first pass relies on a
                    // later resume to finish.
                    handler.execute(scope, spec, this)
                    outcome = marker
                }
                return outcome
            }
            // Wraps the session and the manager in a TaskLambda and passes it to the captured
            // action with this instance as the continuation.
            21 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val session = receiver as Session?
                    val action = value as SuspendAction
                    val manager = extra as SessionManager?
                    val task = TaskLambda(session, manager, 16)
                    started = true
                    if (action.execute(task, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Points the manager's current scope at the lambda argument, then invokes the handler
            // with the manager's session. The scope assignment stays in place after the handler
            // returns.
            22 -> {
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val scopeContext = receiver as ScopeContext?
                    val manager = value as SessionManager
                    // The scope is set before the session is read and the handler runs, so the
                    // handler already sees the new scope.
                    manager.currentScope = scopeContext
                    val handler = extra as Function2<Any?, Any?, Any?>
                    val session = manager.session
                    started = true
                    if (handler.invoke(session, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Passes the context and the parameter map to a MapHandler, following the same steps
            // as kind 14, with receiver cleared before the call.
            23 -> {
                val params = receiver as Map<*, *>?
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val handler = value as MapHandler
                    val context = extra as CallContext?
                    receiver = null
                    started = true
                    if (handler.handle(context, params, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
            // Builds a new press-gesture body from the gesture's interaction source and state,
            // with this instance as its completion. It fills in the press scope and the pointer
            // position and runs that body's first pass directly.
            24 -> {
                val unit: Any = Unit
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val gesture = receiver as PressGestureLambda
                    val pressScope = value as PressScope?
                    val position = (extra as PointerChange).position
                    started = true
                    val interactionSource = gesture.interactionSource
                    val gestureState = gesture.gestureState
                    val next = PressGestureLambda(interactionSource, gestureState, this)
                    next.pressScope = pressScope
                    next.position = position
                    // The nested body has this instance as its completion, so when it finishes it
                    // resumes this instance, which then returns Unit.
                    if (next.invokeSuspend(unit) === marker) {
                        return marker
                    }
                }
                return unit
            }
            // Runs tap and press detection for every gesture in the pointer scope through
            // awaitEachGesture. Tap and press listeners built from the gesture state and callbacks
            // are passed to the detector together with a config that carries the view
            // configuration.
            25 -> {
                val unit: Any = Unit
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val gestureState = receiver as GestureState
                    val pointerScope = value as PointerScope
                    val callbacks = extra as CallbackLambda?
                    started = true
                    val tapListener = TapListener(gestureState, callbacks)
                    val pressListener = PressListener(gestureState, callbacks)
                    // The pointer scope must also be a PointerNode, because the node's view
                    // configuration is required here and the cast throws otherwise.
                    val node = pointerScope as PointerNode
                    val viewConfiguration = SharedUtils.requireNode(node).viewConfiguration
                    val config = TapConfig(0, 0)
                    config.viewConfiguration = viewConfiguration
                    // Any result other than the marker is normalised to Unit, so only suspension
                    // is passed upward.
                    var outcome: Any? = CoroutineHelpers.awaitEachGesture(pointerScope, TapDetectorLambda(config, tapListener, pressListener, null), this)
                    if (outcome !== COROUTINE_SUSPENDED) {
                        outcome = Unit
                    }
                    if (outcome !== marker) {
                        outcome = unit
                    }
                    if (outcome !== marker) {
                        outcome = unit
                    }
                    if ((if (outcome !== marker) unit else outcome) === marker) {
                        return marker
                    }
                }
                return unit
            }
            // Never suspends and has no resumption branch. It launches three coroutines in the
            // scope argument, a gesture body and two tracking bodies, and returns the third Job.
            // The second launch has a completion handler that receives the gesture state.
            26 -> {
                ResultChecks.throwOnFailure(resumeValue)
                val scope = receiver as CoroutineScope?
                val gestureState = value as GestureState?
                val pointerScope = extra as PointerScope?
                Launcher.launch(scope, null, GestureLambda(gestureState, pointerScope, null, 4), 1)
                // Here started holds the boolean given to the kind 26 constructor, and both
                // tracking bodies receive it.
                val flag = started
                // The two tracking bodies get the gesture state and the pointer scope in opposite
                // argument orders.
                Launcher.launch(scope, null, GestureTrackingLambda(pointerScope, gestureState, flag, null), 1).invokeOnCompletion(CompletionLambda(gestureState, 2))
                return Launcher.launch(scope, null, GestureTrackingLambda(gestureState, pointerScope, flag, null), 1)
            }
            // Locks the loader's mutex and logs an ACQUIRE trace first if a tracer is set. It then
            // copies the source value into the cache, resumes any pending waiter with that value,
            // clears the waiter and unlocks. The mutex and the loadable are kept in receiver and
            // value across the lock suspension.
            27 -> {
                var loadable = extra as Loadable?
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                val lock: MutexLock
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    loadable = value as Loadable?
                    lock = receiver as MutexImpl
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val loader = loadable as ValueLoader
                    val tracer = loader.tracer
                    if (tracer != null) {
                        tracer.log(loader, EventType.ACQUIRE, loader.traceId)
                    }
                    val mutex = loader.mutex
                    receiver = mutex
                    value = loadable
                    started = true
                    if (mutex.lock(this) === marker) {
                        return marker
                    }
                    lock = mutex
                }
                try {
                    val loader = loadable as ValueLoader
                    // The cache and the waiter both read the source value here, inside the locked
                    // region.
                    loader.cachedValue = loader.source.value
                    val waiter = loader.waiter
                    if (waiter != null) {
                        waiter.resume(loader.source.value)
                    }
                    loader.waiter = null
                } finally {
                    // The unlock runs even if updating the cache or resuming the waiter throws, so
                    // the mutex is released on every exit through this block.
                    lock.unlock(null)
                }
                return Unit
            }
            // Runs the scheduled job for the captured time and reports to the broadcast's pending
            // result: code 0 on success, or code -1 with the exception message as data. An
            // Exception from the run, the resume or setting code 0 is caught. Other Throwables
            // finish the result and are rethrown.
            28 -> {
                // The pending result is read before the phase check, so both passes can finish it.
                val pendingResult = extra as BroadcastReceiver.PendingResult
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                var failure: Exception? = null
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecks.throwOnFailure(resumeValue)
                    } catch (e: Exception) {
                        failure = e
                    } catch (e: Throwable) {
                        pendingResult.finish()
                        throw e
                    }
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    try {
                        val runner = receiver as ScheduleRunner
                        val time = value as LocalDateTime
                        started = true
                        if (runner.runAt(time, this) === marker) {
                            return marker
                        }
                    } catch (e: Exception) {
                        failure = e
                    } catch (e: Throwable) {
                        pendingResult.finish()
                        throw e
                    }
                }
                // For example, a run that throws an exception with message "bad" skips this block;
                // the tail then sets code -1 and data "bad" and finishes the result.
                if (failure == null) {
                    try {
                        pendingResult.setResultCode(0)
                    } catch (e: Exception) {
                        failure = e
                    } catch (e: Throwable) {
                        pendingResult.finish()
                        throw e
                    }
                }
                // This also catches a failure thrown while setting code 0, so the result ends with
                // code -1 instead.
                if (failure != null) {
                    try {
                        pendingResult.setResultCode(-1)
                        pendingResult.setResultData(failure.message)
                    } catch (e: Throwable) {
                        pendingResult.finish()
                        throw e
                    }
                }
                // Every path that does not rethrow reaches this single finish and then returns
                // Unit.
                pendingResult.finish()
                return Unit
            }
            else -> {
                // Bridges a callback API into a producer channel. It registers a listener bridge
                // over the producer with the client's registrar, for the captured Context and with
                // an executor, then awaits the channel's close. The close action is built from the
                // client and the bridge.
                val client = value as ServiceClient
                val marker: Any = COROUTINE_SUSPENDED
                val wasStarted = started
                if (wasStarted) {
                    if (!wasStarted) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(resumeValue)
                } else {
                    ResultChecks.throwOnFailure(resumeValue)
                    val producer = receiver as ProducerChannelScope
                    val bridge = ListenerBridge(producer)
                    (client.registrar as Registrar).register(extra as Context?, ExecutorLambda(1), bridge)
                    val onClose = CallbackLambda(client, bridge, 17)
                    started = true
                    // The body completes only after the producer channel is closed and awaitClose
                    // has returned, with the close action built on the line above.
                    if (ChannelUtils.awaitClose(producer, onClose, this) === marker) {
                        return marker
                    }
                }
                return Unit
            }
        }
    }

    /**
     * Used by kinds 13 and 27. It sets only extra and leaves receiver and value null until the
     * body fills them.
     */
    constructor(captured: Any?, completion: Continuation<Any?>?, kind: Byte) : super(2, completion) {
        this.kind = kind
        extra = captured
    }

    /**
     * Sets value and extra and leaves receiver null. That slot is for create to fill with the
     * lambda argument, or it stays unused.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, kind: Byte) : super(2, completion) {
        this.kind = kind
        value = first
        extra = second
    }

    /**
     * Fills all three captured slots, which the kinds that ignore the lambda argument rely on.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<Any?>?, kind: Byte) : super(2, completion) {
        this.kind = kind
        receiver = first
        value = second
        extra = third
    }
}
