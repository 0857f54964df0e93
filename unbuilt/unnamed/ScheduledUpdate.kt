/*
 * Scrolls the owner pager to the page at height() plus offset, then calls update(index, true) on
 * target once the scroll has finished. The started flag tells a fresh run from a resume after
 * scrollToPage suspended.
 */
package unnamed

class ScheduledUpdate(
    @JvmField val owner: MonthPager,
    @JvmField val offset: Int,
    @JvmField val target: FocusTarget,
    index: Int,
    completion: Continuation?,
) : SuspendLambda(2, completion), Function2Like {
    @JvmField var started = false
    /**
     * Stored as a Byte, so values outside -128 to 127 wrap; for example 200 becomes -56. create
     * converts it back to Int, so copies keep the wrapped value.
     */
    @JvmField val index: Byte = index.toByte()

    override fun invoke(
        scope: Any?,
        completion: Any?,
    ): Any? {
        val value = scope as CoroutineScope?
        val inv = create(completion as Continuation?, value) as ScheduledUpdate
        return inv.invokeSuspend(KotlinUnit.INSTANCE)
    }

    override fun create(completion: Continuation?, value: Any?): Continuation =
        ScheduledUpdate(this.owner, this.offset, this.target, this.index.toInt(), completion)

    override fun invokeSuspend(result: Any?): Any? {
        if (started) {
            Results.throwOnFailure(result)
        } else {
            Results.throwOnFailure(result)
            val pager = this.owner
            val newHeight = pager.height() + this.offset
            started = true
            val ret = pager.scrollToPage(newHeight, this)
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            if (ret === suspended) {
                return suspended
            }
        }
        (target as FocusOwnerHolder).update(this.index, true)
        return KotlinUnit.INSTANCE
    }
}
