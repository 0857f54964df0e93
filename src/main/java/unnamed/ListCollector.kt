/*
 * A suspend lambda that collects the interaction flow from an InteractionSource, passing each
 * event to an InteractionCollector built over a new list, the target state and the kind byte.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ListCollector(
    private val source: InteractionSource,
    private val target: MutableState<*>,
    private val kind: Byte
) : suspend (CoroutineScope) -> Unit {
    // The eight-argument form RecomposerSuspendLambda kind 3 builds; a stand-in that nothing in the app runs.
    constructor(firstList: ArrayList<Any?>?, secondList: ArrayList<Any?>?, thirdList: ArrayList<Any?>?, fourthList: ArrayList<Any?>?, first: MutableStateHolder?, second: MutableStateHolder?, third: MutableStateHolder?, fourth: MutableStateHolder?) : this(throw UnsupportedOperationException("stand-in"), throw UnsupportedOperationException("stand-in"), 3)

    override suspend fun invoke(scope: CoroutineScope) {
        // A new list is made on each invocation, so separate runs never share it.
        val list = ArrayList<Any>()
        val events = source.interactions()
        events.collect(InteractionCollector(list, target, kind))
    }
}
