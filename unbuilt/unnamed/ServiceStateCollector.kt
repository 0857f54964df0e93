/*
 * Reads events in an endless suspend loop, so collect never returns normally. The presenter is
 * shown in a new coroutine on the held scope, while dismiss runs inline before the next event is
 * read.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ServiceStateCollector(
    private val scope: CoroutineScope,
    private val presenter: Presenter
) {
    suspend fun collect(pointerScope: be3): Nothing {
        val pass = sj2.Main

        while (true) {
            val event = pointerScope.a(pass)
            // Only pointers of type 2 are handled: event type 4 shows the presenter, 5 dismisses it
            if (event.a[0].i == 2) {
                when (event.f) {
                    4 -> {
                        scope.launch {
                            presenter.show()
                        }
                    }

                    5 -> {
                        presenter.dismiss()
                    }
                }
            }
        }
    }

}
