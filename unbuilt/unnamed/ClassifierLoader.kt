/*
 * Gets a TextClassifier while holding the owner's mutex, then releases the lock and runs block
 * with that classifier under a 200 ms timeout. Inside the lock it reuses the owner's stored
 * classifier if that one is not destroyed, and otherwise loads one through SuspendBlock with a 300
 * ms timeout. stateIndex marks the resume point: 1 after locking, 2 after the timed load, 3 after
 * the final call. The mutex and holder fields carry the lock and owner across suspensions, and any
 * error thrown while the lock is held unlocks it before rethrowing.
 */
package unnamed

import android.view.textclassifier.TextClassifier

class ClassifierLoader(
    @JvmField val owner: FocusOwner,
    @JvmField val block: Function2Like,
    completion: Continuation?,
) : SuspendLambda(2, completion), Function2Like {
    /**
     * Non-null only between taking the lock and finish, which clears it.
     */
    @JvmField var mutex: Mutex? = null
    @JvmField var holder: FocusOwner? = null
    @JvmField var stateIndex: Byte = 0

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val value = scope as CoroutineScope?
        val inv = create(completion as Continuation?, value) as ClassifierLoader
        return inv.invokeSuspend(KotlinUnit.INSTANCE)
    }

    override fun create(completion: Continuation?, value: Any?): Continuation = ClassifierLoader(this.owner, this.block, completion)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val m: Mutex
        val self: FocusOwner

        when (stateIndex.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                self = this.owner
                val ownerMutex = self.mutex
                m = ownerMutex
                // Stored before lock is called so that a resume in state 1 can restore both
                // values.
                this.mutex = m
                this.holder = self
                this.stateIndex = 1
                if (ownerMutex.lock(this) === suspended) {
                    return suspended
                }
            }
            1 -> {
                self = this.holder!!
                m = this.mutex!!
                Results.throwOnFailure(result)
            }
            2 -> {
                val lockedMutex = this.mutex!!
                val loaded: TextClassifier? = try {
                    Results.throwOnFailure(result)
                    Outlines.asTextClassifier(result)
                } catch (err: Throwable) {
                    lockedMutex.unlock(null)
                    throw err
                }
                // The resumed result is the outcome of the timed load; finish unlocks the mutex
                // before going on.
                return finish(lockedMutex, loaded)
            }
            3 -> {
                Results.throwOnFailure(result)
                // Whatever the timed run of block produced is handed back unchanged as this body's
                // result.
                return result
            }
            else -> {
                Errors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        // The mutex stays locked while the classifier is looked up or created.
        val tc: TextClassifier? = try {
            val stored = self.textClassifier

            // A stored classifier that reports isDestroyed is not reused; control goes on to load
            // a new one.
            if (stored != null && stored.isDestroyed.not()) {
                stored
            } else {
                val delay = Durations.toDuration(
                    300L,
                    DurationUnit.MILLISECONDS,
                )
                val loader = SuspendBlock(self, null, 4)
                this.mutex = m
                // holder is cleared here because state 2 needs only the mutex to unlock it.
                this.holder = null
                this.stateIndex = 2
                val loaded = Timeouts.runWithTimeout(Delays.toDelayMillis(delay), loader, this)
                if (loaded === suspended) {
                    return suspended
                }
                Outlines.asTextClassifier(loaded)
            }
        } catch (err: Throwable) {
            m.unlock(null)
            throw err
        }
        return finish(m, tc)
    }

    /**
     * Unlocks before running block, so the block runs without holding the mutex, and the 200 ms
     * timeout covers only the block.
     */
    private fun finish(m: Mutex, classifier: TextClassifier?): Any? {
        m.unlock(null)

        val delay = Durations.toDuration(200L, DurationUnit.MILLISECONDS)
        val invoker = SessionScope(classifier, this.block, null, 0)
        this.mutex = null
        this.holder = null
        this.stateIndex = 3

        return Timeouts.runWithTimeout(Delays.toDelayMillis(delay), invoker, this)
    }
}
