/*
 * The week-of-month parts of WeekOfMonthRule. Weeks are 0-based blocks of seven days: counted
 * from the month's start, week w holds days 7w+1..7w+7 (week 4 is days 29..31); counted from the
 * month's end, week w holds days len-7w-6..len-7w (clipped at day 1), so week 0 is the last seven
 * days of the month.
 */
package unnamed

import java.time.LocalDate

/**
 * A sorted set of week indices; weeks() walks them in ascending order. Indices outside 0..4 name
 * no week of any month and are dropped, so the expansions never aim at them.
 */
open class WeekSelector(weeks: Iterable<Int>) {
    private val indices: List<Int> = weeks.filter { it in 0..MAX_WEEK }.toSortedSet().toList()

    fun weeks(): WeekList = WeekList(indices)

    operator fun contains(week: Int): Boolean = week in indices

    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass &&
        (other as WeekSelector).indices == indices

    override fun hashCode(): Int = indices.hashCode()

    override fun toString(): String = "${javaClass.simpleName}$indices"

    companion object {
        /** The highest week index a month has (days 29..31, or the first 1..3 days from the end). */
        const val MAX_WEEK = 4
    }
}

/** Weeks counted from the month's start (0 = days 1..7). */
class WeekFromStartSelector(weeks: Iterable<Int>) : WeekSelector(weeks)

/** Weeks counted from the month's end (0 = the last seven days). */
class WeekFromEndSelector(weeks: Iterable<Int>) : WeekSelector(weeks)

/** The week indices of a selector; its list iterator is a WeekIterator. */
class WeekList(private val weeks: List<Int>) : AbstractList<Int>() {
    override val size: Int get() = weeks.size

    override fun get(index: Int): Int = weeks[index]

    override fun listIterator(index: Int): WeekIterator = WeekIterator(weeks.listIterator(index))
}

class WeekIterator(inner: ListIterator<Int>) : ListIterator<Int> by inner

/**
 * A candidate week counted from the month's start: monthOffset months from the current one,
 * week weekIndex. Ordered by time: month first, then week.
 */
class WeekOffset(@JvmField val monthOffset: Int, @JvmField val weekIndex: Int) : Comparable<WeekOffset> {
    override fun compareTo(other: WeekOffset): Int =
        compareValuesBy(this, other, { it.monthOffset }, { it.weekIndex })
}

/**
 * A candidate week counted from the month's end. Ordered by time: month first, then the higher
 * from-end index, which lies earlier in the month.
 */
class WeekFromEndOffset(@JvmField val monthOffset: Int, @JvmField val weekIndex: Int) : Comparable<WeekFromEndOffset> {
    override fun compareTo(other: WeekFromEndOffset): Int =
        compareValuesBy(this, other, { it.monthOffset }, { -it.weekIndex })
}

/** Holds one selector of a WeekOfMonthRule, with the week arithmetic both rules share. */
class WeekRuleHolder(@JvmField val rule: Any) {
    companion object {
        /** 0-based week of the month counted from its first day. */
        @JvmStatic
        fun weekOfMonth(date: LocalDate): Int = (date.dayOfMonth - 1) / 7

        /** 0-based week of the month counted from its last day. */
        @JvmStatic
        fun weekFromMonthEnd(date: LocalDate): Int = (date.lengthOfMonth() - date.dayOfMonth) / 7

        /** First day of the date's week counted from the month's start. */
        @JvmStatic
        fun weekStart(date: LocalDate): LocalDate = date.withDayOfMonth(weekOfMonth(date) * 7 + 1)

        /** Last day of the date's week counted from the month's start (week 4 ends at month end). */
        @JvmStatic
        fun weekEnd(date: LocalDate): LocalDate =
            date.withDayOfMonth(minOf((weekOfMonth(date) + 1) * 7, date.lengthOfMonth()))

        /** First day of the date's week counted from the month's end (clipped at day 1). */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun weekStartFromEnd(date: LocalDate, holder: WeekRuleHolder): LocalDate =
            date.withDayOfMonth(maxOf(1, date.lengthOfMonth() - weekFromMonthEnd(date) * 7 - 6))
    }
}
