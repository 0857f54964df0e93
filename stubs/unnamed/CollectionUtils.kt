/*
 * Stand-in for renamed kotlin.collections helpers called by the notifier and the coroutine bodies:
 * each hands on to the standard library function of the same job.
 */
package unnamed

object CollectionUtils {
    @JvmStatic
    fun <T> toList(iterable: Iterable<T>): List<T> = iterable.toList()

    @JvmStatic
    fun <T> plus(collection: Collection<T>, element: T): List<T> = collection + element
}
