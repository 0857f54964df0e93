/*
 * Walks the steps array in order and, for each step, calls runner.perform (ordinal 1) or
 * runner.performAlternate (ordinal 2) with the channel and the step's position, doing nothing for
 * ordinal 0. Before each call that may suspend, the loop's local values are saved into fields, so
 * a resume in state 1 or 2 rebuilds the loop and goes on with the next element. Any ordinal other
 * than 0, 1 or 2 makes the loop throw.
 */
package unnamed

class EnumSequenceRunner(
    @JvmField val steps: Array<Step>,
    @JvmField val runner: StepRunner,
    @JvmField val channel: ChannelHolder,
    completion: Continuation?,
) : SuspendLambda(2, completion), Function2Like {
    @JvmField var stepsCopy: Array<Step>? = null
    @JvmField var currentRunner: StepRunner? = null
    @JvmField var currentChannel: ChannelHolder? = null
    /**
     * index holds the counter value for the step after the one in progress, while savedIndex holds
     * the array position of the step in progress.
     */
    @JvmField var index: Int = 0
    @JvmField var savedIndex: Int = 0
    @JvmField var size: Int = 0
    @JvmField var stateIndex: Byte = 0

    override fun invoke(scope: Any?, completion: Any?): Any? {
        val value = scope as ReceiverScope?
        val inv = create(completion as Continuation?, value) as EnumSequenceRunner
        return inv.invokeSuspend(KotlinUnit.INSTANCE)
    }

    override fun create(completion: Continuation?, value: Any?): Continuation =
        EnumSequenceRunner(this.steps, this.runner, this.channel, completion)

    override fun invokeSuspend(result: Any?): Any? {
        val currentSteps: Array<Step>
        val currentRunnerObj: StepRunner
        val currentChannelObj: ChannelHolder
        val loopSize: Int
        var innerIndex: Int
        var currentIndex: Int

        if (this.stateIndex.toInt() != 0) {
            if (this.stateIndex.toInt() != 1 && this.stateIndex.toInt() != 2) {
                Errors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // continuing a suspended loop
            loopSize = this.size
            val saved = this.savedIndex
            // index was saved as nextIndex, so the counter is already advanced past the step whose
            // call suspended.
            currentIndex = this.index
            currentChannelObj = this.currentChannel!!
            currentRunnerObj = this.currentRunner!!
            currentSteps = this.stepsCopy!!
            Results.throwOnFailure(result)
            // Resumes at the element after the one whose call suspended, so no step is performed
            // twice.
            innerIndex = saved + 1
        } else {
            // fresh start
            Results.throwOnFailure(result)
            currentSteps = this.steps
            loopSize = currentSteps.size
            innerIndex = 0
            currentRunnerObj = this.runner
            currentChannelObj = this.channel
            currentIndex = 0
        }

        while (innerIndex < loopSize) {
            val stepValue = currentSteps[innerIndex]
            // The counter advances for every element, skipped ones included, so it always equals
            // innerIndex. For example, with steps of ordinals [0, 1], element 0 is skipped and
            // perform is called with 1.
            val nextIndex = currentIndex + 1
            val ordinal = stepValue.ordinal

            // Ordinal 0 saves nothing and calls nothing; the loop only moves on.
            if (ordinal != 0) {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        // Reached for any ordinal above 2, which ends the run with an error.
                        Outlines.throwNoWhenBranchMatched()
                        return null
                    }
                    this.stepsCopy = currentSteps
                    this.currentRunner = currentRunnerObj
                    this.currentChannel = currentChannelObj
                    this.index = nextIndex
                    this.savedIndex = innerIndex
                    this.size = loopSize
                    this.stateIndex = 2
                    if (currentRunnerObj.performAlternate(currentChannelObj, currentIndex, this) === suspended) {
                        return suspended
                    }
                } else {
                    this.stepsCopy = currentSteps
                    this.currentRunner = currentRunnerObj
                    this.currentChannel = currentChannelObj
                    this.index = nextIndex
                    this.savedIndex = innerIndex
                    this.size = loopSize
                    this.stateIndex = 1
                    if (currentRunnerObj.perform(currentChannelObj, currentIndex, this) === suspended) {
                        return suspended
                    }
                }
            }
            currentIndex = nextIndex
            innerIndex++
        }
        return KotlinUnit.INSTANCE
    }
}
