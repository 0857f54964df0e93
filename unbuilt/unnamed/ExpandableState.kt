/*
 * Holds snapshot state for an expandable element: a size starting at 480 dp, a state set from the
 * constructor, a visibility starting HIDDEN, and an alpha animatable starting at 1. expand
 * animates alpha to 0 and then sets visibility to EXPANDED; hide animates alpha to 1 and then sets
 * HIDDEN. Both are resumable, with label 0 for a fresh start and 1 after the animation. A
 * CancellationException at any step is logged at info level and swallowed, so the call returns
 * Unit instead of rethrowing.
 */
package unnamed

import android.util.Log
import java.util.concurrent.CancellationException

class ExpandableState(initialVisibility: Visibility) {

    @JvmField val sizeState: MutableState = SnapshotStates.mutableStateOf(Dp(480.0f))
    @JvmField val state: MutableState = SnapshotStates.mutableStateOf(initialVisibility)
    @JvmField val visibility: MutableState = SnapshotStates.mutableStateOf(Visibility.HIDDEN)
    /**
     * Starts at 1, which matches the value hide animates to.
     */
    @JvmField val alphaAnimatable: Animatable = AnimatableFactory.create(1.0f)
    @JvmField val springSpec: SpringSpec = SpringSpec(0.3f)

    /**
     * The visibility change runs only after the alpha animation has completed, either at once or
     * on a later resume.
     */
    fun expand(completion: ContinuationImpl?): Any? {
        // A set sign bit marks a continuation that is being resumed.
        val cont: ExpandContinuation
        if (completion is ExpandContinuation && (completion.label and Int.MIN_VALUE) != 0) {
            completion.label -= Int.MIN_VALUE
            cont = completion
        } else {
            cont = ExpandContinuation(this, completion)
        }
        val result = cont.result

        when (cont.label) {
            0 -> {
                Results.throwOnFailure(result)
                val animated: Any?
                try {
                    cont.label = 1
                    animated = Animatable.animateTo(alphaAnimatable, 0.0f, null, null, null, cont, 14)
                } catch (err: CancellationException) {
                    Log.i(
                        ExpandableState::class.java.toString(),
                        err.message,
                        err,
                    )
                    // Returning here leaves visibility unchanged, because a cancelled animation
                    // never reaches the update below.
                    return KotlinUnit.INSTANCE
                }
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (animated === suspended) {
                    return suspended
                }
            }
            1 -> {
                try {
                    // A cancellation delivered on resume is logged and swallowed the same way, and
                    // visibility stays as it was.
                    Results.throwOnFailure(result)
                } catch (err: CancellationException) {
                    Log.i(
                        ExpandableState::class.java.toString(),
                        err.message,
                        err,
                    )
                    return KotlinUnit.INSTANCE
                }
            }
            else -> {
                Errors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        try {
            visibility.setValue(Visibility.EXPANDED)
        } catch (err: CancellationException) {
            Log.i(
                ExpandableState::class.java.toString(),
                err.message,
                err,
            )
        }
        return KotlinUnit.INSTANCE
    }

    /**
     * Mirrors expand with the opposite alpha target and HIDDEN as the final visibility.
     */
    fun hide(completion: ContinuationImpl?): Any? {
        // A set sign bit marks a continuation that is being resumed.
        val cont: HideContinuation
        if (completion is HideContinuation && (completion.label and Int.MIN_VALUE) != 0) {
            completion.label -= Int.MIN_VALUE
            cont = completion
        } else {
            cont = HideContinuation(this, completion)
        }
        val result = cont.result

        when (cont.label) {
            0 -> {
                Results.throwOnFailure(result)
                val animated: Any?
                try {
                    cont.label = 1
                    // The target 1 undoes the 0 that expand animates to.
                    animated = Animatable.animateTo(alphaAnimatable, 1.0f, null, null, null, cont, 14)
                } catch (err: CancellationException) {
                    Log.i(
                        ExpandableState::class.java.toString(),
                        err.message,
                        err,
                    )
                    return KotlinUnit.INSTANCE
                }
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (animated === suspended) {
                    return suspended
                }
            }
            1 -> {
                try {
                    // If the animation was cancelled while suspended, the log call replaces the
                    // rethrow and HIDDEN is not set.
                    Results.throwOnFailure(result)
                } catch (err: CancellationException) {
                    Log.i(
                        ExpandableState::class.java.toString(),
                        err.message,
                        err,
                    )
                    return KotlinUnit.INSTANCE
                }
            }
            else -> {
                Errors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        try {
            visibility.setValue(Visibility.HIDDEN)
        } catch (err: CancellationException) {
            Log.i(
                ExpandableState::class.java.toString(),
                err.message,
                err,
            )
        }
        return KotlinUnit.INSTANCE
    }
}
