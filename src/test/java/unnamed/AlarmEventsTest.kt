package unnamed

import java.time.DayOfWeek.FRIDAY
import java.time.DayOfWeek.MONDAY
import java.time.DayOfWeek.SATURDAY
import java.time.DayOfWeek.TUESDAY
import java.time.LocalDate
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AlarmEventsTest {
    private fun d(s: String) = LocalDate.parse(s)
    private fun rules(vararg e: AlarmEvent) = AlarmEvents.map(e.toList())
    private fun start(s: String) = AlarmEvent.StartDate(d(s))
    private fun end(s: String) = AlarmEvent.EndDate(d(s))

    @Test
    fun groupRulesDecideItsDays() {
        // Mondays and Fridays in the first or the last week of the month, March to June 2024.
        val events = listOf(start("2024-03-01"), end("2024-06-30"), AlarmEvent.Weekdays(setOf(MONDAY, FRIDAY)),
            AlarmEvent.WeeksOfMonth(fromStart = setOf(0), fromEnd = setOf(0)))
        val json = Json.encodeToString(events)
        assertTrue(json, "\"2024-03-01\"" in json && "\"MONDAY\"" in json)
        assertEquals(events, Json.decodeFromString<List<AlarmEvent>>(json))
        val p = AlarmEvents.predicates(events)
        assertTrue(AlarmEvents.hasOn(p, d("2024-03-04")))
        assertFalse(AlarmEvents.hasOn(p, d("2024-03-11")))
        assertEquals(d("2024-03-01"), AlarmEvents.find(p, null).event?.date) // start bound inclusive
        assertEquals(d("2024-03-25"), AlarmEvents.lookup(p, d("2024-03-05")).next?.date)
        assertEquals(d("2024-06-28"), AlarmEvents.query(p).data?.date)
        assertEquals(d("2024-06-30"), AlarmEvents.predicateFor(events[1]).fixedDate())
        assertNull(AlarmEvents.predicateFor(events[3]).fixedDate())
    }

    @Test
    fun endBoundIsInclusiveAndEndsTheSearch() {
        val p = rules(end("2024-06-28"), AlarmEvent.Weekdays(setOf(FRIDAY)))
        assertEquals(d("2024-06-28"), AlarmEvents.lookup(p, d("2024-06-22")).next?.date)
        assertEquals(d("2024-06-28"), AlarmEvents.query(p).data?.date)
        assertNull(AlarmEvents.lookup(p, d("2024-06-29")).next)
    }

    @Test
    fun weekFromEndFollowsMonthLength() {
        val last = rules(AlarmEvent.WeeksOfMonth(fromEnd = setOf(0)))
        assertEquals(d("2023-02-22"), AlarmEvents.lookup(last, d("2023-02-01")).next?.date)
        assertEquals(d("2024-02-23"), AlarmEvents.lookup(last, d("2024-02-01")).next?.date)
        // Walking back, the fifth week from the end of June is June 1-2, entered at its last day.
        val fifth = rules(end("2024-06-29"), AlarmEvent.WeeksOfMonth(fromEnd = setOf(4)))
        assertEquals(d("2024-06-02"), AlarmEvents.query(fifth).data?.date)
    }

    @Test
    fun fifthWeekFromStartWalkedBackOverBoundedSpan() {
        // Days 29-31 form week 4; the backward walk must anchor it at the month's last day.
        val p = rules(start("2024-01-01"), end("2024-03-30"), AlarmEvent.WeeksOfMonth(fromStart = setOf(4)))
        assertEquals(d("2024-03-30"), AlarmEvents.query(p).data?.date)
    }

    @Test
    fun weekdaysInsideMergedWeekSpans() {
        // Overlapping from-start and from-end weeks merge; the first Saturday is Feb 1, in a later span.
        val p = rules(start("2025-01-28"), end("2025-03-03"), AlarmEvent.Weekdays(setOf(SATURDAY)),
            AlarmEvent.WeeksOfMonth(fromStart = setOf(0, 3, 4), fromEnd = setOf(0, 3)))
        assertEquals(d("2025-02-01"), AlarmEvents.find(p, null).event?.date)
        assertEquals(d("2025-03-01"), AlarmEvents.query(p).data?.date)
        // Walking a bounded span back, the from-start week held while from-end weeks widen the
        // merged span is kept: Feb 5-7.
        val rule = WeekOfMonthRule(WeekFromStartSelector(setOf(0)), WeekFromEndSelector(setOf(3, 4)))
        assertEquals(listOf(TimedEventData(d("2025-03-04"), d("2025-03-01")), TimedEventData(d("2025-02-07"), d("2025-02-05"))),
            rule.applyReverseRules(listOf(TimedEventData(d("2025-03-04"), d("2025-02-05"))), null))
    }

    @Test
    fun findAndQueryWithoutBounds() {
        val p = rules(AlarmEvent.Weekdays(setOf(TUESDAY)))
        assertFalse(AlarmEvents.find(p, null).found)
        assertFalse(AlarmEvents.query(p).found)
        assertEquals(d("2024-05-07"), AlarmEvents.find(p, d("2024-05-01")).event?.date)
    }

    @Test
    fun impossibleRulesEndWithNone() {
        val crossed = AlarmEvents.find(rules(start("2024-05-02"), end("2024-05-01")), null)
        assertTrue(crossed.found)
        assertNull(crossed.event)
        val noDay = AlarmEvents.query(rules(end("2024-05-01"), AlarmEvent.Weekdays(emptySet())))
        assertTrue(noDay.found)
        assertNull(noDay.data)
        // Each rule alone matches often, together never: the walk gives up after its horizon.
        assertNull(AlarmEvents.lookup(rules(AlarmEvent.Weekdays(setOf(MONDAY)), AlarmEvent.Weekdays(setOf(TUESDAY))), d("2024-01-01")).next)
        assertNull(AlarmEvents.lookup(rules(AlarmEvent.WeeksOfMonth(fromStart = setOf(5))), d("2024-01-01")).next)
    }
}
