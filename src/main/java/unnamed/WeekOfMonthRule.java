/*
 * Predicate and expander that picks weeks by their position in the month, counted either from the
 * month's start or from its end; a date matches when either selector accepts it. expandDates walks
 * each input range forward and turns it into sub-ranges covering the selected weeks. For an
 * open-ended input it gives one open range starting at the nearest selected week instead. It does
 * this once per selector, then merges the two lists into non-overlapping ranges. applyReverseRules
 * repeats the same three steps for ranges walked backward in time, from start back toward end.
 */
package unnamed;

import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/**
 * Every method casts firstRule.rule to WeekFromStartSelector and lastRule.rule to
 * WeekFromEndSelector, so the holders built in the constructor must keep those types.
 */
public final class WeekOfMonthRule implements EventPredicate {
    public final WeekRuleHolder firstRule;
    public final WeekRuleHolder lastRule;

    public WeekOfMonthRule(WeekFromStartSelector first, WeekFromEndSelector last) {
        this.firstRule = new WeekRuleHolder(first);
        this.lastRule = new WeekRuleHolder(last);
    }

    /**
     * Returns the iterator's next element cast to TimedEventData, or null when it is exhausted;
     * the merge loops use null as the end-of-list signal, and the three methods below do the same
     * for the second list and for TimedEvent.
     */
    public static final TimedEventData nextIntervalOrNull(Iterator iterator) {
        if (iterator.hasNext()) {
            return (TimedEventData) iterator.next();
        }
        return null;
    }

    public static final TimedEventData nextSecondIntervalOrNull(Iterator iterator) {
        if (iterator.hasNext()) {
            return (TimedEventData) iterator.next();
        }
        return null;
    }

    public static final TimedEvent nextRangeOrNull(Iterator iterator) {
        if (iterator.hasNext()) {
            return (TimedEvent) iterator.next();
        }
        return null;
    }

    public static final TimedEvent nextSecondRangeOrNull(Iterator iterator) {
        if (iterator.hasNext()) {
            return (TimedEvent) iterator.next();
        }
        return null;
    }

    @Override
    public final Integer getWeeksPerMonth() {
        // Constant 6 for every month, independent of the selectors.
        return 6;
    }

    @Override
    public final boolean matches(LocalDate date) {
        // True when the date's week counted from the month start is in the first selector or its
        // week counted from the month end is in the last; either side alone is enough.
        return ((WeekFromStartSelector) this.firstRule.rule).contains(WeekRuleHolder.weekOfMonth(date))
                || ((WeekFromEndSelector) this.lastRule.rule).contains(WeekRuleHolder.weekFromMonthEnd(date));
    }

    @Override
    public final int getPriority() {
        return 900;
    }

    @Override
    public final LocalDate getMinDate() {
        // Both bounds are null; matches depends on nothing but a date's position in its month.
        return null;
    }

    @Override
    public final LocalDate getMaxDate() {
        return null;
    }

    @Override
    public final List expandDates(List ranges, Integer num) {
        LocalDate localDate;
        WeekFromStartSelector rules = (WeekFromStartSelector) this.firstRule.rule;
        ArrayList firstRangeExpansions = new ArrayList<>();
        Iterator it = ranges.iterator();
        while (it.hasNext()) {
            TimedEvent timedEvent = (TimedEvent) it.next();
            LocalDate localDate2 = timedEvent.end;
            LocalDate localDate3 = timedEvent.start;
            List weekRanges;
            // Open-ended input yields at most one open range, starting at the nearest selected
            // week on or after start, and nothing when the selector lists no weeks.
            if (localDate2 == null) {
                LocalDate firstDayOfMonth = localDate3.with(ChronoField.DAY_OF_MONTH, 1L);
                int week = WeekRuleHolder.weekOfMonth(localDate3);
                WeekIterator it2 = (WeekIterator) rules.weeks().listIterator(0);
                WeekOffset nearest;
                if (!it2.hasNext()) {
                    nearest = null;
                } else {
                    int next = ((Number) it2.next()).intValue();
                    // A selected index below the current week has already passed this month, so
                    // its candidate gets shift 1 (next month); otherwise shift 0.
                    int direction2 = week > next ? 1 : 0;
                    nearest = new WeekOffset(direction2, next);
                    while (it2.hasNext()) {
                        int next2 = ((Number) it2.next()).intValue();
                        int direction3 = week > next2 ? 1 : 0;
                        WeekOffset candidate = new WeekOffset(direction3, next2);
                        // Keeps whichever candidate WeekOffset.compareTo ranks lowest; on a tie
                        // the earlier candidate stays.
                        if (nearest.compareTo(candidate) > 0) {
                            nearest = candidate;
                        }
                    }
                }
                localDate = localDate3;
                if (nearest == null) {
                    localDate = null;
                } else {
                    int weeksOffset = nearest.weekIndex;
                    int monthsOffset = nearest.monthOffset;
                    // When the winner is the start's own week in the same month, start is kept as
                    // is rather than moved back to the week's first day.
                    if (monthsOffset != 0 || weeksOffset != WeekRuleHolder.weekOfMonth(localDate3)) {
                        // Otherwise the target is the 1st of the month shifted by monthOffset,
                        // plus seven days per week index; monthOffset 1 and weekIndex 2 give the
                        // 15th of the next month.
                        localDate = firstDayOfMonth.plusMonths(monthsOffset).plusDays(weeksOffset * 7L);
                    }
                }
                List dest = CollectionsKt.createListBuilder();
                if (localDate != null) {
                    dest.add(new TimedEvent(localDate, null));
                }
                weekRanges = CollectionsKt.build(dest);
            } else {
                LocalDate localDate4 = WeekRuleHolder.weekStart(localDate3);
                LocalDate localDate5 = WeekRuleHolder.weekStart(localDate2);
                List realPeriodStartEnd;
                // The cap applies per input range: the list is presized to num and the loop stops
                // once it holds num entries.
                if (num != null) {
                    realPeriodStartEnd = new ArrayList<>(num.intValue());
                } else {
                    realPeriodStartEnd = new ArrayList<>();
                }
                LocalDate nextWeekStart2;
                // Steps from the week containing start to the week containing end, inclusive, with
                // weekStart giving the week boundaries.
                for (LocalDate localDate6 = localDate4; !localDate6.isAfter(localDate5)
                        && (num == null || realPeriodStartEnd.size() < num.intValue()); localDate6 = nextWeekStart2) {
                    LocalDate nextWeekStart = localDate6.plusWeeks(1L);
                    // The next cursor is re-anchored through weekStart rather than kept as a plain
                    // seven-day step, so every step lands on a weekStart boundary.
                    nextWeekStart2 = WeekRuleHolder.weekStart(nextWeekStart);
                    if (rules.contains(WeekRuleHolder.weekOfMonth(localDate6))) {
                        // Edge weeks are clipped: the first selected week begins at the input
                        // start and the last ends at the input end, while inner weeks end the day
                        // before the next boundary.
                        LocalDate start = localDate6.isEqual(localDate4) ? localDate3 : localDate6;
                        LocalDate end = localDate6.isEqual(localDate5) ? localDate2 : nextWeekStart2.minusDays(1L);
                        realPeriodStartEnd.add(new TimedEvent(start, end));
                    }
                }
                weekRanges = realPeriodStartEnd;
            }
            // Results are appended in input order, so the list is only as ordered as the input
            // ranges are.
            CollectionsKt.addAll(firstRangeExpansions, weekRanges);
        }
        WeekRuleHolder ruleProvider = this.lastRule;
        WeekFromEndSelector rules2 = (WeekFromEndSelector) ruleProvider.rule;
        ArrayList lastRangeExpansions = new ArrayList<>();
        Iterator it3 = ranges.iterator();
        while (it3.hasNext()) {
            TimedEvent timedEvent2 = (TimedEvent) it3.next();
            LocalDate localDate7 = timedEvent2.end;
            LocalDate startDate = timedEvent2.start;
            List weekRanges;
            if (localDate7 != null) {
                // Same walk as the start-rule branch, but boundaries come from weekStartFromEnd
                // with the end-rule holder, and membership is tested with weekFromMonthEnd.
                LocalDate start2 = WeekRuleHolder.weekStartFromEnd(startDate, ruleProvider);
                LocalDate end2 = WeekRuleHolder.weekStartFromEnd(localDate7, ruleProvider);
                List realPeriodStartEnd2;
                if (num != null) {
                    realPeriodStartEnd2 = new ArrayList<>(num.intValue());
                } else {
                    realPeriodStartEnd2 = new ArrayList<>();
                }
                LocalDate localDate8 = start2;
                while (true) {
                    // Stops after end2's week or at the per-input num cap, as in the start-rule
                    // walk.
                    if (localDate8.isAfter(end2) || num != null && realPeriodStartEnd2.size() >= num.intValue()) {
                        break;
                    }
                    LocalDate nextWeekStart3 = localDate8.plusWeeks(1L);
                    LocalDate nextWeekStart4 = WeekRuleHolder.weekStartFromEnd(nextWeekStart3, ruleProvider);
                    if (rules2.contains(WeekRuleHolder.weekFromMonthEnd(localDate8))) {
                        LocalDate start3 = localDate8.isEqual(start2) ? startDate : localDate8;
                        LocalDate end3 = localDate8.isEqual(end2) ? localDate7 : nextWeekStart4.minusDays(1L);
                        realPeriodStartEnd2.add(new TimedEvent(start3, end3));
                    }
                    localDate8 = nextWeekStart4;
                }
                weekRanges = realPeriodStartEnd2;
            } else {
                LocalDate firstDayOfMonth2 = startDate.with(ChronoField.DAY_OF_MONTH, 1L);
                int week2 = WeekRuleHolder.weekFromMonthEnd(startDate);
                WeekIterator it4 = (WeekIterator) rules2.weeks().listIterator(0);
                WeekFromEndOffset nearest2;
                if (!it4.hasNext()) {
                    nearest2 = null;
                } else {
                    int next3 = ((Number) it4.next()).intValue();
                    // Counted from the end, the index falls as the month goes on, so a selected
                    // index at or below the current one is still ahead this month (shift 0), and a
                    // higher one has passed (shift 1).
                    int direction4 = week2 >= next3 ? 0 : 1;
                    nearest2 = new WeekFromEndOffset(direction4, next3);
                    while (it4.hasNext()) {
                        int next4 = ((Number) it4.next()).intValue();
                        int direction5 = week2 >= next4 ? 0 : 1;
                        WeekFromEndOffset candidate2 = new WeekFromEndOffset(direction5, next4);
                        if (nearest2.compareTo(candidate2) > 0) {
                            nearest2 = candidate2;
                        }
                    }
                }
                localDate = startDate;
                if (nearest2 == null) {
                    localDate = null;
                } else {
                    int weeksOffset2 = nearest2.weekIndex;
                    int monthsOffset2 = nearest2.monthOffset;
                    if (monthsOffset2 != 0 || weeksOffset2 != WeekRuleHolder.weekFromMonthEnd(startDate)) {
                        // Counts back from the 1st of the month after the shifted one: monthOffset
                        // 0 and weekIndex 1 in a 31-day month give that 1st minus 14 days, day 18.
                        localDate = firstDayOfMonth2.plusMonths(monthsOffset2 + 1L).minusDays((weeksOffset2 + 1) * 7L);
                    }
                }
                List dest2 = CollectionsKt.createListBuilder();
                if (localDate != null) {
                    dest2.add(new TimedEvent(localDate, null));
                }
                weekRanges = CollectionsKt.build(dest2);
            }
            CollectionsKt.addAll(lastRangeExpansions, weekRanges);
        }
        // Merge both sorted expansions, joining ranges that overlap
        Iterator firstRangeIterator = firstRangeExpansions.iterator();
        Iterator lastRangeIterator = lastRangeExpansions.iterator();
        // firstRange and lastRange hold the current unconsumed head of each list as a one-element
        // lookahead, and become null once that list is exhausted.
        TimedEvent firstRange = nextRangeOrNull(firstRangeIterator);
        TimedEvent lastRange = nextSecondRangeOrNull(lastRangeIterator);
        ArrayList normalizedRanges = new ArrayList<>(lastRangeExpansions.size() + firstRangeExpansions.size());
        boolean openEndReached = false;
        while (true) {
            if (firstRange == null && lastRange == null) {
                return normalizedRanges;
            }
            // An emitted open-ended range covers everything after its start, so any ranges still
            // left in either list are dropped.
            if (openEndReached) {
                return normalizedRanges;
            }
            if (firstRange == null) {
                if (lastRange != null) {
                    normalizedRanges.add(lastRange);
                    lastRange = nextSecondRangeOrNull(lastRangeIterator);
                } else {
                    throw new IllegalStateException("Required value was null.");
                }
            } else {
                LocalDate firstEnd = firstRange.end;
                LocalDate firstStart = firstRange.start;
                if (lastRange == null) {
                    normalizedRanges.add(firstRange);
                    firstRange = nextRangeOrNull(firstRangeIterator);
                } else {
                    LocalDate lastStart = lastRange.start;
                    LocalDate lastEnd = lastRange.end;
                    // If either head is open-ended, the output ends with one open range from the
                    // earlier of the two starts.
                    if (firstEnd == null || lastEnd == null) {
                        normalizedRanges.add(new TimedEvent((LocalDate) ComparisonsKt.minOf(firstStart, lastStart), null));
                        openEndReached = true;
                    } else if (firstEnd.isBefore(lastStart)) {
                        normalizedRanges.add(firstRange);
                        firstRange = nextRangeOrNull(firstRangeIterator);
                    } else if (lastEnd.isBefore(firstStart)) {
                        normalizedRanges.add(lastRange);
                        lastRange = nextSecondRangeOrNull(lastRangeIterator);
                    } else {
                        // Overlapping heads are fused into pendingRange, from the earlier start to
                        // the later end, and both lists then advance past it.
                        LocalDate mergedStart = (LocalDate) ComparisonsKt.minOf(firstStart, lastStart);
                        TimedEvent pendingRange = new TimedEvent(mergedStart, (LocalDate) ComparisonsKt.maxOf(firstEnd, lastEnd));
                        firstRange = nextRangeOrNull(firstRangeIterator); // both heads are in pendingRange now
                        lastRange = nextSecondRangeOrNull(lastRangeIterator);
                        boolean unchanged;
                        do {
                            unchanged = true;
                            // Absorbs following first-list ranges that start on or before the
                            // pending end, widening it with maxOf; the first one starting after it
                            // stays in firstRange for the outer loop.
                            while (pendingRange.end != null) {
                                if (firstRange == null) {
                                    break;
                                }
                                LocalDate nextFirstRangeEnd = firstRange.end;
                                LocalDate pendingRangeStart = pendingRange.start;
                                if (nextFirstRangeEnd != null) {
                                    if (firstRange.start.isAfter(pendingRange.end)) {
                                        break;
                                    }
                                    pendingRange = new TimedEvent(pendingRangeStart, (LocalDate) ComparisonsKt.maxOf(pendingRange.end, nextFirstRangeEnd));
                                    unchanged = false;
                                    firstRange = nextRangeOrNull(firstRangeIterator);
                                } else {
                                    // Reaching an open-ended range while absorbing makes the
                                    // pending range open, and the merge ends once that range is
                                    // added.
                                    pendingRange = new TimedEvent(pendingRangeStart, null);
                                    openEndReached = true;
                                    break;
                                }
                            }
                            while (pendingRange.end != null) {
                                if (lastRange == null) {
                                    break;
                                }
                                LocalDate nextLastRangeEnd = lastRange.end;
                                LocalDate pendingRangeStart2 = pendingRange.start;
                                if (nextLastRangeEnd != null) {
                                    if (lastRange.start.isAfter(pendingRange.end)) {
                                        break;
                                    }
                                    pendingRange = new TimedEvent(pendingRangeStart2, (LocalDate) ComparisonsKt.maxOf(pendingRange.end, nextLastRangeEnd));
                                    unchanged = false;
                                    lastRange = nextSecondRangeOrNull(lastRangeIterator);
                                } else {
                                    pendingRange = new TimedEvent(pendingRangeStart2, null);
                                    openEndReached = true;
                                    break;
                                }
                            }
                        } while (!unchanged);
                        normalizedRanges.add(pendingRange);
                    }
                }
            }
        }
    }

    @Override
    public final List applyReverseRules(List ranges, Integer num) {
        LocalDate localDate;
        WeekFromStartSelector rules = (WeekFromStartSelector) this.firstRule.rule;
        ArrayList firstRangeExpansions = new ArrayList<>();
        Iterator it = ranges.iterator();
        while (it.hasNext()) {
            TimedEventData timedEventData = (TimedEventData) it.next();
            LocalDate localDate2 = timedEventData.end;
            LocalDate localDate3 = timedEventData.start;
            List weekRanges;
            if (localDate2 != null) {
                if (localDate2.compareTo(localDate3) > 0) {
                    throw new IllegalArgumentException("Backward span ends (" + localDate2 + ") after it starts (" + localDate3 + ").");
                }
                // Each week is anchored at day (weekOfMonth + 1) * 7 of its month, so a date in
                // week 2 anchors to day 21 (week 4 to the month's last day); both ends likewise.
                LocalDate weeksEndExclusive = WeekRuleHolder.weekEnd(localDate2);
                LocalDate weeksStart = WeekRuleHolder.weekEnd(localDate3);
                List realPeriodStartEnd;
                if (num != null) {
                    realPeriodStartEnd = new ArrayList<>(num.intValue());
                } else {
                    realPeriodStartEnd = new ArrayList<>();
                }
                LocalDate localDate4 = weeksStart;
                while (true) {
                    // Continues while the cursor is on or after weeksEndExclusive
                    // and the per-input num cap isn't reached.
                    if (localDate4.compareTo(weeksEndExclusive) < 0 || (num != null && realPeriodStartEnd.size() >= num.intValue())) {
                        break;
                    }
                    LocalDate nextWeekStart = localDate4.minusWeeks(1L);
                    // Steps back one week, then re-anchors the result to its own week's anchor
                    // day, so each step lands on the next earlier anchor.
                    LocalDate previousWeekStart = WeekRuleHolder.weekEnd(nextWeekStart);
                    if (rules.contains(WeekRuleHolder.weekOfMonth(localDate4))) {
                        LocalDate start = localDate4.isEqual(weeksStart) ? localDate3 : localDate4;
                        // Clipping mirrors the forward walk: the first selected week starts at the
                        // input start, the last ends at the input end, and the others end the day
                        // after the next earlier anchor.
                        LocalDate end = localDate4.isEqual(weeksEndExclusive) ? localDate2 : previousWeekStart.plusDays(1L);
                        realPeriodStartEnd.add(new TimedEventData(start, end));
                    }
                    localDate4 = previousWeekStart;
                }
                weekRanges = realPeriodStartEnd;
            } else {
                LocalDate firstDayOfMonth = localDate3.with(ChronoField.DAY_OF_MONTH, 1L);
                int week = WeekRuleHolder.weekOfMonth(localDate3);
                WeekIterator it2 = (WeekIterator) rules.weeks().listIterator(0);
                WeekOffset nearest;
                if (!it2.hasNext()) {
                    nearest = null;
                } else {
                    int next = ((Number) it2.next()).intValue();
                    // Going back in time, a selected index later than the current week is reached
                    // first in the previous month (shift -1); otherwise it lies in this month (0).
                    int direction2 = week < next ? -1 : 0;
                    nearest = new WeekOffset(direction2, next);
                    while (it2.hasNext()) {
                        int next2 = ((Number) it2.next()).intValue();
                        int direction3 = week < next2 ? -1 : 0;
                        WeekOffset candidate = new WeekOffset(direction3, next2);
                        // Keeps the candidate compareTo ranks highest, the opposite of the forward
                        // search; on a tie the earlier candidate stays.
                        if (nearest.compareTo(candidate) < 0) {
                            nearest = candidate;
                        }
                    }
                }
                if (nearest == null) {
                    localDate = null;
                } else {
                    int weeksOffset = nearest.weekIndex;
                    int monthsOffset = nearest.monthOffset;
                    // The target is the 1st of the shifted month plus (weekIndex + 1) * 7 - 1
                    // days, so weekIndex 1 with monthOffset -1 gives the 14th of the previous
                    // month; the start's own week keeps start.
                    localDate = (monthsOffset != 0 || weeksOffset != WeekRuleHolder.weekOfMonth(localDate3)) ? firstDayOfMonth.plusMonths(monthsOffset).plusDays((weeksOffset + 1) * 7L - 1L) : localDate3;
                }
                List dest = CollectionsKt.createListBuilder();
                if (localDate != null) {
                    dest.add(new TimedEventData(localDate, null));
                }
                weekRanges = CollectionsKt.build(dest);
            }
            CollectionsKt.addAll(firstRangeExpansions, weekRanges);
        }
        WeekFromEndSelector rules2 = (WeekFromEndSelector) this.lastRule.rule;
        ArrayList lastRangeExpansions = new ArrayList<>();
        Iterator it3 = ranges.iterator();
        while (it3.hasNext()) {
            TimedEventData timedEventData2 = (TimedEventData) it3.next();
            LocalDate localDate5 = timedEventData2.end;
            LocalDate localDate6 = timedEventData2.start;
            List weekRanges;
            if (localDate5 != null) {
                if (localDate5.compareTo(localDate6) > 0) {
                    throw new IllegalArgumentException("Backward span ends (" + localDate5 + ") after it starts (" + localDate6 + ").");
                }
                // The from-end anchor is the month length minus seven days per weekFromMonthEnd,
                // with isLeapYear handling February; in a 30-day month, index 1 gives day 23.
                LocalDate weeksEndExclusive2 = localDate5.withDayOfMonth(localDate5.getMonth().length(localDate5.isLeapYear()) - WeekRuleHolder.weekFromMonthEnd(localDate5) * 7);
                LocalDate weeksStart2 = localDate6.withDayOfMonth(localDate6.getMonth().length(localDate6.isLeapYear()) - WeekRuleHolder.weekFromMonthEnd(localDate6) * 7);
                List realPeriodStartEnd2;
                if (num != null) {
                    realPeriodStartEnd2 = new ArrayList<>(num.intValue());
                } else {
                    realPeriodStartEnd2 = new ArrayList<>();
                }
                LocalDate localDate7 = weeksStart2;
                while (true) {
                    if (localDate7.compareTo(weeksEndExclusive2) < 0 || (num != null && realPeriodStartEnd2.size() >= num.intValue())) {
                        break;
                    }
                    LocalDate previousWeekStart2 = localDate7.minusWeeks(1L);
                    // Same back-step as the start rule, re-anchored with the from-end formula for
                    // the new date's month.
                    LocalDate nextWeekStart2 = previousWeekStart2.withDayOfMonth(previousWeekStart2.getMonth().length(previousWeekStart2.isLeapYear()) - WeekRuleHolder.weekFromMonthEnd(previousWeekStart2) * 7);
                    if (rules2.contains(WeekRuleHolder.weekFromMonthEnd(localDate7))) {
                        LocalDate start2 = localDate7.isEqual(weeksStart2) ? localDate6 : localDate7;
                        LocalDate end2 = localDate7.isEqual(weeksEndExclusive2) ? localDate5 : nextWeekStart2.plusDays(1L);
                        realPeriodStartEnd2.add(new TimedEventData(start2, end2));
                    }
                    localDate7 = nextWeekStart2;
                }
                weekRanges = realPeriodStartEnd2;
            } else {
                LocalDate firstDayOfMonth2 = localDate6.with(ChronoField.DAY_OF_MONTH, 1L);
                int week2 = WeekRuleHolder.weekFromMonthEnd(localDate6);
                WeekIterator it4 = (WeekIterator) rules2.weeks().listIterator(0);
                WeekFromEndOffset nearest2;
                if (!it4.hasNext()) {
                    nearest2 = null;
                } else {
                    int next3 = ((Number) it4.next()).intValue();
                    // A selected from-end index at or above the current one lies behind the start
                    // in this month (shift 0); a lower one was last reached in the previous month
                    // (shift -1).
                    int direction4 = week2 <= next3 ? 0 : -1;
                    nearest2 = new WeekFromEndOffset(direction4, next3);
                    while (it4.hasNext()) {
                        int next4 = ((Number) it4.next()).intValue();
                        int direction5 = week2 <= next4 ? 0 : -1;
                        WeekFromEndOffset candidate2 = new WeekFromEndOffset(direction5, next4);
                        if (nearest2.compareTo(candidate2) < 0) {
                            nearest2 = candidate2;
                        }
                    }
                }
                if (nearest2 == null) {
                    localDate = null;
                } else {
                    int weeksOffset2 = nearest2.weekIndex;
                    int monthsOffset2 = nearest2.monthOffset;
                    if (monthsOffset2 == 0 && weeksOffset2 == WeekRuleHolder.weekFromMonthEnd(localDate6)) {
                        localDate = localDate6;
                    } else {
                        // Walking back, the week is entered at its last day: the 1st of the month
                        // after the shifted one, minus weekIndex * 7 + 1 days.
                        localDate = firstDayOfMonth2.plusMonths(monthsOffset2 + 1L).minusDays(weeksOffset2 * 7L + 1L);
                    }
                }
                List dest2 = CollectionsKt.createListBuilder();
                if (localDate != null) {
                    dest2.add(new TimedEventData(localDate, null));
                }
                weekRanges = CollectionsKt.build(dest2);
            }
            CollectionsKt.addAll(lastRangeExpansions, weekRanges);
        }
        // Merge both expansions (latest first), joining ranges that overlap
        Iterator firstRangeIterator = firstRangeExpansions.iterator();
        Iterator lastRangeIterator = lastRangeExpansions.iterator();
        TimedEventData firstRange = nextIntervalOrNull(firstRangeIterator);
        TimedEventData lastRange = nextSecondIntervalOrNull(lastRangeIterator);
        ArrayList normalizedRanges = new ArrayList<>(lastRangeExpansions.size() + firstRangeExpansions.size());
        boolean openEndReached = false;
        while (true) {
            if (firstRange == null && lastRange == null) {
                return normalizedRanges;
            }
            if (openEndReached) {
                return normalizedRanges;
            }
            if (firstRange == null) {
                if (lastRange != null) {
                    normalizedRanges.add(lastRange);
                    lastRange = nextSecondIntervalOrNull(lastRangeIterator);
                } else {
                    throw new IllegalStateException("Required value was null.");
                }
            } else {
                LocalDate firstEnd = firstRange.end;
                LocalDate firstStart = firstRange.start;
                if (lastRange == null) {
                    normalizedRanges.add(firstRange);
                    firstRange = nextIntervalOrNull(firstRangeIterator);
                } else {
                    LocalDate lastStart = lastRange.start;
                    LocalDate lastEnd = lastRange.end;
                    if (firstEnd == null || lastEnd == null) {
                        // An open-ended head ends the output with one open range from the later of
                        // the two starts, the backward counterpart of the forward merge.
                        normalizedRanges.add(new TimedEventData((LocalDate) ComparisonsKt.maxOf(firstStart, lastStart), null));
                        openEndReached = true;
                    } else if (firstEnd.isAfter(lastStart)) {
                        normalizedRanges.add(firstRange);
                        firstRange = nextIntervalOrNull(firstRangeIterator);
                    } else if (lastEnd.isAfter(firstStart)) {
                        normalizedRanges.add(lastRange);
                        lastRange = nextSecondIntervalOrNull(lastRangeIterator);
                    } else {
                        // Overlap fuses to the later start and the earlier end, which in backward
                        // terms is the widest span of the two.
                        LocalDate mergedStart = (LocalDate) ComparisonsKt.maxOf(firstStart, lastStart);
                        TimedEventData pendingRange = new TimedEventData(mergedStart, (LocalDate) ComparisonsKt.minOf(firstEnd, lastEnd));
                        firstRange = nextIntervalOrNull(firstRangeIterator); // both heads are in pendingRange now
                        lastRange = nextSecondIntervalOrNull(lastRangeIterator);
                        boolean unchanged;
                        do {
                            unchanged = true;
                            while (pendingRange.end != null) {
                                if (firstRange == null) {
                                    break;
                                }
                                LocalDate nextFirstRangeEnd = firstRange.end;
                                LocalDate pendingRangeStart = pendingRange.start;
                                if (nextFirstRangeEnd != null) {
                                    // Absorbing stops at the first range starting before the
                                    // pending end; each absorbed range pulls the end earlier
                                    // through minOf.
                                    if (firstRange.start.isBefore(pendingRange.end)) {
                                        break;
                                    }
                                    pendingRange = new TimedEventData(pendingRangeStart, (LocalDate) ComparisonsKt.minOf(pendingRange.end, nextFirstRangeEnd));
                                    unchanged = false;
                                    firstRange = nextIntervalOrNull(firstRangeIterator);
                                } else {
                                    pendingRange = new TimedEventData(pendingRangeStart, null);
                                    openEndReached = true;
                                    break;
                                }
                            }
                            while (pendingRange.end != null) {
                                if (lastRange == null) {
                                    break;
                                }
                                LocalDate nextLastRangeEnd = lastRange.end;
                                LocalDate pendingRangeStart2 = pendingRange.start;
                                if (nextLastRangeEnd != null) {
                                    if (lastRange.start.isBefore(pendingRange.end)) {
                                        break;
                                    }
                                    pendingRange = new TimedEventData(pendingRangeStart2, (LocalDate) ComparisonsKt.minOf(pendingRange.end, nextLastRangeEnd));
                                    unchanged = false;
                                    lastRange = nextSecondIntervalOrNull(lastRangeIterator);
                                } else {
                                    pendingRange = new TimedEventData(pendingRangeStart2, null);
                                    openEndReached = true;
                                    break;
                                }
                            }
                        } while (!unchanged);
                        normalizedRanges.add(pendingRange);
                    }
                }
            }
        }
    }
}
