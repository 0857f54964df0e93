/*
 * Stand-ins for renamed kotlin stdlib internals the notifier calls: Intrinsics.areEqual
 * (Equality) and CollectionsKt.collectionSizeOrDefault (IterableUtils).
 */
package unnamed

object Equality {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second
}

object IterableUtils {
    @JvmStatic
    fun collectionSizeOrDefault(iterable: Iterable<*>, default: Int): Int = if (iterable is Collection<*>) iterable.size else default
}
