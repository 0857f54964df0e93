/*
 * A set of weekdays kept as a bit mask (bit 0 Monday .. bit 6 Sunday), as the weekday rule of
 * DateRangeFilter reads it.
 */
package unnamed

import java.time.DayOfWeek

class WeekdaySet(@JvmField val mask: Int) {
    operator fun contains(day: DayOfWeek): Boolean = mask and bit(day) != 0

    /** The selected days, Monday first. */
    fun days(): DayList = DayList(DayOfWeek.entries.filter { it in this })

    override fun equals(other: Any?): Boolean = other is WeekdaySet && other.mask == mask

    override fun hashCode(): Int = mask

    override fun toString(): String = "WeekdaySet(${days()})"

    companion object {
        @JvmField
        val ALL = WeekdaySet(0x7f)

        @JvmStatic
        fun of(days: Iterable<DayOfWeek>): WeekdaySet = WeekdaySet(days.fold(0) { m, d -> m or bit(d) })

        private fun bit(day: DayOfWeek): Int = 1 shl day.ordinal
    }
}

/** The selected weekdays of a WeekdaySet, in week order. */
class DayList(private val days: List<DayOfWeek>) : AbstractList<DayOfWeek>() {
    override val size: Int get() = days.size

    override fun get(index: Int): DayOfWeek = days[index]
}
