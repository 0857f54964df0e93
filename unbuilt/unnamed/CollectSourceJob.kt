/*
 * The sequence is lazy: provide runs again only when the consumer requests the next element.
 */
package unnamed

// 反复从来源取值并逐个产出，直到取到 null 为止。
internal class CollectSourceJob(
    private val source: ValueProvider,
) {
    suspend operator fun SequenceScope<Any>.invoke() {
        while (true) {
            val snapshot = source.provide() ?: break
            yield(snapshot)
        }
    }
}
