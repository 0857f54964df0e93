/*
 * The spans the day rules pass from one expansion to the next. A forward span runs from start
 * on to end (null: open, no end); a backward span runs from a later start back to an earlier end
 * (null: open toward the past). Both ends are inclusive.
 */
package unnamed

import java.time.LocalDate

/** Forward span: start..end, end null when open-ended. */
data class TimedEvent(@JvmField val start: LocalDate, @JvmField val end: LocalDate?)

/** Backward span: start back to end (end <= start), end null when open toward the past. */
data class TimedEventData(@JvmField val start: LocalDate, @JvmField val end: LocalDate?)
