/*
 * Stand-ins for renamed Kotlin standard library helpers that the day rules (WeekOfMonthRule,
 * DateRangeFilter) call: collection errors and addAll, minOf/maxOf, collectionSizeOrDefault,
 * listOf(x), take(n), LongRange/LongProgression and their iterator, buildList, error(...), and the
 * inlined date-order checks. Each hands on to the real library call.
 */
package unnamed

import java.time.LocalDate

/** kotlin.collections: the NoSuchElementException thrown by min()/first() on an empty collection. */
object CollectionErrors {
    @JvmStatic
    fun noSuchElement(): Nothing = throw NoSuchElementException("Collection is empty.")
}

/** kotlin.collections.addAll(Iterable). */
object CollectionHelpers {
    @JvmStatic
    fun addAll(dest: MutableCollection<Any?>, elements: Iterable<Any?>): Boolean = dest.addAll(elements)
}

/** kotlin.collections.addAll(Iterable), second copy. */
object CollectionExtras {
    @JvmStatic
    fun addAll(dest: MutableCollection<Any?>, elements: Iterable<Any?>): Boolean = CollectionHelpers.addAll(dest, elements)
}

@Suppress("UNCHECKED_CAST")
private fun cmp(a: Any?, b: Any?): Int = (a as Comparable<Any?>).compareTo(b)

/** kotlin.comparisons.minOf/maxOf (the first wins a tie). */
object Comparisons {
    @JvmStatic
    fun minOf(a: Any?, b: Any?): Any? = if (cmp(a, b) <= 0) a else b

    @JvmStatic
    fun maxOf(a: Any?, b: Any?): Any? = if (cmp(a, b) >= 0) a else b
}

/** kotlin.comparisons.minOf/maxOf, second copy. */
object OrderHelpers {
    @JvmStatic
    fun minOf(a: Any?, b: Any?): Any? = Comparisons.minOf(a, b)

    @JvmStatic
    fun maxOf(a: Any?, b: Any?): Any? = Comparisons.maxOf(a, b)
}

/** kotlin.collections.collectionSizeOrDefault. */
object IterableHelpers {
    @JvmStatic
    fun sizeOrDefault(items: Iterable<*>, default: Int): Int = IterableUtils.collectionSizeOrDefault(items, default)
}

/** kotlin.collections.listOf(element). */
object ListHelpers {
    @JvmStatic
    fun listOfOne(element: Any?): List<Any?> = listOf(element)
}

/** kotlin.collections.take(n). */
object ListSlicing {
    @JvmStatic
    fun take(n: Int, items: Iterable<Any?>): List<Any?> = items.take(n)
}

/** kotlin.collections.buildList: createListBuilder / build. */
class ListAccumulator : MutableList<Any?> by ArrayList()

object ListBuilders {
    @JvmStatic
    fun create(): ListAccumulator = ListAccumulator()

    @JvmStatic
    fun build(list: ListAccumulator): List<Any?> = list.toList()
}

/** kotlin.error(message). */
object Failures {
    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)
}

/** kotlin.ranges.LongProgressionIterator (hasNext kept as a field). */
class LongStepIterator(private val inner: LongIterator) : LongIterator() {
    @JvmField
    var hasNextValue: Boolean = inner.hasNext()

    override fun hasNext(): Boolean = hasNextValue

    override fun nextLong(): Long {
        if (!hasNextValue) throw NoSuchElementException()
        val value = inner.nextLong()
        hasNextValue = inner.hasNext()
        return value
    }
}

/** kotlin.ranges.LongProgression(first, last, step). */
open class LongSteps(first: Long, last: Long, step: Long) : Iterable<Long> {
    private val progression = LongProgression.fromClosedRange(first, last, step)

    override fun iterator(): LongStepIterator = LongStepIterator(progression.iterator())
}

/** kotlin.ranges.LongRange(start, endInclusive) and LongRange.EMPTY. */
class LongSpan(start: Long, endInclusive: Long) : LongSteps(start, endInclusive, 1L) {
    companion object {
        @JvmField
        val EMPTY = LongSpan(1L, 0L)
    }
}

/** The inlined date-order checks of the expansions (a >= b, and require(end <= start)). */
object DateRangeChecks {
    @JvmStatic
    fun isOnOrAfter(a: LocalDate, b: LocalDate): Boolean = !a.isBefore(b)

    @JvmStatic
    fun validateDescending(end: LocalDate, start: LocalDate) {
        require(!end.isAfter(start)) { "Backward span ends ($end) after it starts ($start)." }
    }
}
