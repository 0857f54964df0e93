/*
 * Runs one of two suspendable bodies chosen by variant, each started through invoke and resumed
 * through t. Variant 0 marks a status object busy, hands a command to a CallbackFlowProducer, and
 * afterwards runs either a completion or a cancellation callback. Variant 1 points a
 * TaskDispatcher and a SyncWithTimeout at a new target state, waits for the dispatcher's run and
 * then finishes it. The untyped constructor fields are cast differently per variant, so callers
 * must pass objects of the types each branch expects.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// One class carries two coroutine bodies; [variant] selects which one runs.
class DualModeSuspendLambda(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val fraction: Float, completion: Continuation<Any?>?, val variant: Byte) : cc3(2, completion), ContentSource {

    /**
     * False until the body has handed itself to a suspending call; t uses it to tell a first run
     * from a resumption after suspension.
     */
    var started = false
    /**
     * Holds the receiver passed to r, a producer or a scope, until the body starts. Variant 0
     * clears it once taken.
     */
    var captured: Any? = null

    /**
     * Builds a fresh copy through r so that each call runs with its own started and captured
     * state, then starts that copy with Unit as the result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val value = Unit
        return when (variant.toInt()) {
            0 -> (r(p2 as Continuation<Any?>, p1 as CallbackFlowProducer) as DualModeSuspendLambda).t(value)
            else -> (r(p2 as Continuation<Any?>, p1 as CoroutineScope) as DualModeSuspendLambda).t(value)
        }
    }

    /**
     * Copies all constructor values and keeps the variant, so the copy runs the same body; value
     * becomes the copy's captured receiver.
     */
    override fun r(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        return when (variant.toInt()) {
            0 -> {
                val lambda = DualModeSuspendLambda(first, second, third, fourth, fraction, completion, 0)
                lambda.captured = value
                lambda
            }
            else -> {
                val lambda = DualModeSuspendLambda(first, second, third, fourth, fraction, completion, 1)
                lambda.captured = value
                lambda
            }
        }
    }

    /**
     * Returns COROUTINE_SUSPENDED when the awaited call suspends, and Unit once the body
     * completes. On resumption the result is checked first, so a failure is rethrown or, in
     * variant 0, recorded as a cancellation.
     */
    override fun t(result: Any?): Any? {
        val it = Unit
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        return when (variant.toInt()) {
            0 -> {
                val cn = first as ControlStatus
                val producer = captured as CallbackFlowProducer?
                var cancelled = false
                if (started) {
                    if (!started) {
                        ErrorLogger.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecker.throwOnFailure(result)
                    } catch (e: CancellationException) {
                        cancelled = true
                    }
                } else {
                    ResultChecker.throwOnFailure(result)
                    // Set before perform so the status reads busy for the whole wait; both exit
                    // paths below set it back to false.
                    cn.inProgress.value = true
                    try {
                        val an = AbstractDbCommand(fourth as EventForwarder, fraction)
                        captured = null
                        started = true
                        // Example: perform suspends, so COROUTINE_SUSPENDED goes up. If the body
                        // is later resumed with a cancelled result, the started branch records
                        // cancelled and the third callback runs instead of the second.
                        if (producer!!.perform(an, this) == coroutineSuspended) {
                            return coroutineSuspended
                        }
                    } catch (e: CancellationException) {
                        cancelled = true
                    }
                }
                // Only CancellationException is caught. Any other exception leaves t before either
                // callback runs, and inProgress stays true.
                if (!cancelled) {
                    try {
                        (second as ValueProvider).invoke()
                        cn.inProgress.value = false
                    } catch (e: CancellationException) {
                        cancelled = true
                    }
                }
                // A cancellation raised by the second callback also lands here, so third runs
                // after a partly run second.
                if (cancelled) {
                    (third as ValueProvider).invoke()
                    cn.inProgress.value = false
                }
                it
            }
            else -> {
                val to = fourth as SyncWithTimeout
                val jx = third as TaskDispatcher
                if (started) {
                    if (!started) {
                        ErrorLogger.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecker.throwOnFailure(result)
                } else {
                    ResultChecker.throwOnFailure(result)
                    val scope = captured as CoroutineScope
                    // When first equals second, no new target is set. If currentState already
                    // equals first, the body returns Unit at once and skips updateFraction,
                    // awaitRun and finish.
                    if (first != second) {
                        jx.prepareTarget()
                    } else {
                        jx.pendingTarget = null
                        if (jx.currentState.value == first) {
                            return it
                        }
                    }
                    // Order matters here: the time resets to 0 and targetState is set before the
                    // fraction is applied to the sync object.
                    if (first != second) {
                        to.setTarget(first)
                        to.setTime(0L)
                        jx.targetState.value = first
                        to.setFraction(fraction)
                    }
                    jx.updateFraction(fraction)
                    // While the animation is running, pm.L is called with the captured scope;
                    // otherwise lastFrameTime is reset to Long.MIN_VALUE.
                    if (jx.animation.isRunning()) {
                        pm.L(scope, null, LaunchedLambda(jx, null, 12), 3)
                    } else {
                        jx.lastFrameTime = Long.MIN_VALUE
                    }
                    started = true
                    if (jx.awaitRun(this) == coroutineSuspended) {
                        return coroutineSuspended
                    }
                }
                // Reached both when awaitRun completes directly and on resumption after it
                // suspended; the early return above never gets here.
                jx.finish()
                it
            }
        }
    }
}
