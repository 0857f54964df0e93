/*
 * The rules engine of alarm groups: turns the stored AlarmEvent items into EventPredicates and
 * answers which days the group rings on. A group rings on a date when every one of its rules
 * matches it (no rules: every date). Searches walk the rules' own expansions: an open span from
 * the starting point goes through every rule in priority order, the earliest (forward) or latest
 * (backward) day left is the candidate, and the candidate is confirmed with matches of every rule;
 * when it fails, or nothing is left of a span, the walk goes on after it. Every walk stops past the
 * rules' bound in its direction, or HORIZON_YEARS from where it started, with no result.
 */
package unnamed

import java.time.LocalDate

object AlarmEvents {
    /** A day on which the group's rules hold. */
    data class Day(val date: LocalDate)

    /** lookup: the first matching day on or after the start, null when there is none. */
    data class Lookup(val next: Day?)

    /** find: found is false when the search had no lower bound; event null when nothing matches. */
    data class Found(val found: Boolean, val event: Day?)

    /** query: found is false when the rules have no upper bound; data null when nothing matches. */
    data class Last(val found: Boolean, val data: Day?)

    /** How far a search walks from its start before it gives up. */
    const val HORIZON_YEARS = 10L

    fun predicateFor(event: AlarmEvent): EventPredicate = when (event) {
        is AlarmEvent.StartDate -> DateRangeFilter(event.date, 0.toByte())
        is AlarmEvent.EndDate -> DateRangeFilter(event.date, 1.toByte())
        is AlarmEvent.Weekdays -> DateRangeFilter(WeekdaySet.of(event.days))
        is AlarmEvent.WeeksOfMonth ->
            WeekOfMonthRule(WeekFromStartSelector(event.fromStart), WeekFromEndSelector(event.fromEnd))
    }

    fun map(events: List<AlarmEvent>): List<EventPredicate> = events.map(::predicateFor)

    fun predicates(events: List<AlarmEvent>): List<EventPredicate> = map(events)

    /** Every predicate matches the date (true for no predicates). */
    fun hasOn(predicates: List<EventPredicate>, date: LocalDate): Boolean = predicates.all { it.matches(date) }

    /** The first day on or after from on which every predicate matches. */
    fun lookup(predicates: List<EventPredicate>, from: LocalDate): Lookup =
        Lookup(search(predicates, from, forward = true)?.let(::Day))

    /** The first day of the rules, from from or else from their own lower bound (latest min date). */
    fun find(predicates: List<EventPredicate>, from: LocalDate?): Found {
        val start = from ?: lowerBound(predicates) ?: return Found(false, null)
        return Found(true, search(predicates, start, forward = true)?.let(::Day))
    }

    /** The last day of the rules, searched back from their upper bound (earliest max date). */
    fun query(predicates: List<EventPredicate>): Last {
        val end = upperBound(predicates) ?: return Last(false, null)
        return Last(true, search(predicates, end, forward = false)?.let(::Day))
    }

    private fun lowerBound(predicates: List<EventPredicate>): LocalDate? =
        predicates.mapNotNull { it.minDate }.maxOrNull()

    private fun upperBound(predicates: List<EventPredicate>): LocalDate? =
        predicates.mapNotNull { it.maxDate }.minOrNull()

    private fun search(predicates: List<EventPredicate>, from: LocalDate, forward: Boolean): LocalDate? {
        val step = if (forward) 1L else -1L
        val ordered = predicates.sortedBy { it.priority }
        val bound = if (forward) upperBound(predicates) else lowerBound(predicates)
        val horizon = from.plusYears(step * HORIZON_YEARS)
        // a lies before b in the walk's direction
        fun before(a: LocalDate, b: LocalDate) = if (forward) a.isBefore(b) else a.isAfter(b)
        fun startOf(span: Any?) = if (forward) (span as TimedEvent).start else (span as TimedEventData).start
        fun endOf(span: Any?) = if (forward) (span as TimedEvent).end else (span as TimedEventData).end

        var cursor = from
        while (!before(horizon, cursor) && (bound == null || !before(bound, cursor))) {
            var spans: List<Any?> = listOf(if (forward) TimedEvent(cursor, null) else TimedEventData(cursor, null))
            var emptied: List<Any?>? = null
            for (p in ordered) {
                val out: List<Any?> = try {
                    if (forward) p.expandDates(spans, p.weeksPerMonth) else p.applyReverseRules(spans, p.weeksPerMonth)
                } catch (e: NoSuchElementException) {
                    return null // a rule with nothing to offer (an empty weekday set)
                }
                if (out.isEmpty()) {
                    emptied = spans
                    break
                }
                spans = out
            }
            if (emptied != null) {
                // Nothing in the first span the earlier rules left passes the later ones: go on
                // after it. An open span (or the starting span itself) left empty means never.
                val first = emptied.reduce { a, b -> if (before(startOf(b), startOf(a))) b else a }
                val end = endOf(first) ?: return null
                cursor = if (before(cursor, end)) end.plusDays(step) else cursor.plusDays(step)
                continue
            }
            val earliest = spans.map(::startOf).reduce { a, b -> if (before(b, a)) b else a }
            val candidate = if (before(earliest, cursor)) cursor else earliest
            if (hasOn(predicates, candidate)) return candidate
            cursor = candidate.plusDays(step)
        }
        return null
    }
}
