/*
 * Wraps an upstream flow and, on each collect, routes the downstream collector through a wrapper
 * chosen by the state byte.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BranchedFlow(
    val upstream: Flow<Any?>,
    val state: Byte
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // States 0 and 2 and any other value use CollectorWrapper with codes 0, 5 and 6. State 1
        // uses FlowTransform with a fresh ValueHolder per collect call.
        when (state.toInt()) {
            0 -> upstream.collect(CollectorWrapper(collector, 0))
            1 -> {
                val holder = ValueHolder()
                upstream.collect(FlowTransform(holder, collector, 0))
            }
            2 -> upstream.collect(CollectorWrapper(collector, 5))
            else -> upstream.collect(CollectorWrapper(collector, 6))
        }
    }
}
