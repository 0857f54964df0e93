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
        LocalDate openRangeStart;
        WeekFromStartSelector firstSelector = (WeekFromStartSelector) this.firstRule.rule;
        ArrayList firstRangeExpansions = new ArrayList<>();
        Iterator firstRuleInputIterator = ranges.iterator();
        while (firstRuleInputIterator.hasNext()) {
            TimedEvent inputRange = (TimedEvent) firstRuleInputIterator.next();
            LocalDate endDate = inputRange.end;
            LocalDate startDate = inputRange.start;
            List weekRanges;
            // Open-ended input yields at most one open range, starting at the nearest selected
            // week on or after start, and nothing when the selector lists no weeks.
            if (endDate == null) {
                LocalDate firstDayOfMonth = startDate.with(ChronoField.DAY_OF_MONTH, 1L);
                int week = WeekRuleHolder.weekOfMonth(startDate);
                WeekIterator weekIterator = firstSelector.weeks().listIterator(0);
                WeekOffset nearest;
                if (!weekIterator.hasNext()) {
                    nearest = null;
                } else {
                    int firstSelectedWeek = weekIterator.next().intValue();
                    // A selected index below the current week has already passed this month, so
                    // its candidate gets shift 1 (next month); otherwise shift 0.
                    nearest = new WeekOffset(week > firstSelectedWeek ? 1 : 0, firstSelectedWeek);
                    while (weekIterator.hasNext()) {
                        int selectedWeek = weekIterator.next().intValue();
                        WeekOffset candidate = new WeekOffset(week > selectedWeek ? 1 : 0, selectedWeek);
                        // Keeps whichever candidate WeekOffset.compareTo ranks lowest; on a tie
                        // the earlier candidate stays.
                        if (nearest.compareTo(candidate) > 0) {
                            nearest = candidate;
                        }
                    }
                }
                openRangeStart = startDate;
                if (nearest == null) {
                    openRangeStart = null;
                } else {
                    int weeksOffset = nearest.weekIndex;
                    int monthsOffset = nearest.monthOffset;
                    // When the winner is the start's own week in the same month, start is kept as
                    // is rather than moved back to the week's first day.
                    if (monthsOffset != 0 || weeksOffset != WeekRuleHolder.weekOfMonth(startDate)) {
                        // Otherwise the target is the 1st of the month shifted by monthOffset,
                        // plus seven days per week index; monthOffset 1 and weekIndex 2 give the
                        // 15th of the next month.
                        openRangeStart = firstDayOfMonth.plusMonths(monthsOffset).plusDays(weeksOffset * 7L);
                    }
                }
                List dest = CollectionsKt.createListBuilder();
                if (openRangeStart != null) {
                    dest.add(new TimedEvent(openRangeStart, null));
                }
                weekRanges = CollectionsKt.build(dest);
            } else {
                LocalDate firstWeekStart = WeekRuleHolder.weekStart(startDate);
                LocalDate lastWeekStart = WeekRuleHolder.weekStart(endDate);
                List selectedWeekRanges;
                // The cap applies per input range: the list is presized to num and the loop stops
                // once it holds num entries.
                if (num != null) {
                    selectedWeekRanges = new ArrayList<>(num.intValue());
                } else {
                    selectedWeekRanges = new ArrayList<>();
                }
                LocalDate nextWeekStart;
                // Steps from the week containing start to the week containing end, inclusive, with
                // weekStart giving the week boundaries.
                for (LocalDate weekStart = firstWeekStart; !weekStart.isAfter(lastWeekStart)
                        && (num == null || selectedWeekRanges.size() < num.intValue()); weekStart = nextWeekStart) {
                    // The next cursor is re-anchored through weekStart rather than kept as a plain
                    // seven-day step, so every step lands on a weekStart boundary.
                    nextWeekStart = WeekRuleHolder.weekStart(weekStart.plusWeeks(1L));
                    if (firstSelector.contains(WeekRuleHolder.weekOfMonth(weekStart))) {
                        // Edge weeks are clipped: the first selected week begins at the input
                        // start and the last ends at the input end, while inner weeks end the day
                        // before the next boundary.
                        LocalDate start = weekStart.isEqual(firstWeekStart) ? startDate : weekStart;
                        LocalDate end = weekStart.isEqual(lastWeekStart) ? endDate : nextWeekStart.minusDays(1L);
                        selectedWeekRanges.add(new TimedEvent(start, end));
                    }
                }
                weekRanges = selectedWeekRanges;
            }
            // Results are appended in input order, so the list is only as ordered as the input
            // ranges are.
            CollectionsKt.addAll(firstRangeExpansions, weekRanges);
        }
        WeekRuleHolder ruleProvider = this.lastRule;
        WeekFromEndSelector lastSelector = (WeekFromEndSelector) ruleProvider.rule;
        ArrayList lastRangeExpansions = new ArrayList<>();
        Iterator lastRuleInputIterator = ranges.iterator();
        while (lastRuleInputIterator.hasNext()) {
            TimedEvent inputRange = (TimedEvent) lastRuleInputIterator.next();
            LocalDate endDate = inputRange.end;
            LocalDate startDate = inputRange.start;
            List weekRanges;
            if (endDate != null) {
                // Same walk as the start-rule branch, but boundaries come from weekStartFromEnd
                // with the end-rule holder, and membership is tested with weekFromMonthEnd.
                LocalDate firstWeekStart = WeekRuleHolder.weekStartFromEnd(startDate, ruleProvider);
                LocalDate lastWeekStart = WeekRuleHolder.weekStartFromEnd(endDate, ruleProvider);
                List selectedWeekRanges;
                if (num != null) {
                    selectedWeekRanges = new ArrayList<>(num.intValue());
                } else {
                    selectedWeekRanges = new ArrayList<>();
                }
                LocalDate weekStart = firstWeekStart;
                while (true) {
                    // Stops after lastWeekStart's week or at the per-input num cap, as in the
                    // start-rule walk.
                    if (weekStart.isAfter(lastWeekStart) || num != null && selectedWeekRanges.size() >= num.intValue()) {
                        break;
                    }
                    LocalDate nextWeekStart = WeekRuleHolder.weekStartFromEnd(weekStart.plusWeeks(1L), ruleProvider);
                    if (lastSelector.contains(WeekRuleHolder.weekFromMonthEnd(weekStart))) {
                        LocalDate start = weekStart.isEqual(firstWeekStart) ? startDate : weekStart;
                        LocalDate end = weekStart.isEqual(lastWeekStart) ? endDate : nextWeekStart.minusDays(1L);
                        selectedWeekRanges.add(new TimedEvent(start, end));
                    }
                    weekStart = nextWeekStart;
                }
                weekRanges = selectedWeekRanges;
            } else {
                LocalDate firstDayOfMonth = startDate.with(ChronoField.DAY_OF_MONTH, 1L);
                int weekFromEnd = WeekRuleHolder.weekFromMonthEnd(startDate);
                WeekIterator weekIterator = lastSelector.weeks().listIterator(0);
                WeekFromEndOffset nearest;
                if (!weekIterator.hasNext()) {
                    nearest = null;
                } else {
                    int firstSelectedWeek = weekIterator.next().intValue();
                    // Counted from the end, the index falls as the month goes on, so a selected
                    // index at or below the current one is still ahead this month (shift 0), and a
                    // higher one has passed (shift 1).
                    nearest = new WeekFromEndOffset(weekFromEnd >= firstSelectedWeek ? 0 : 1, firstSelectedWeek);
                    while (weekIterator.hasNext()) {
                        int selectedWeek = weekIterator.next().intValue();
                        WeekFromEndOffset candidate = new WeekFromEndOffset(weekFromEnd >= selectedWeek ? 0 : 1, selectedWeek);
                        if (nearest.compareTo(candidate) > 0) {
                            nearest = candidate;
                        }
                    }
                }
                openRangeStart = startDate;
                if (nearest == null) {
                    openRangeStart = null;
                } else {
                    int weeksOffset = nearest.weekIndex;
                    int monthsOffset = nearest.monthOffset;
                    if (monthsOffset != 0 || weeksOffset != WeekRuleHolder.weekFromMonthEnd(startDate)) {
                        // Counts back from the 1st of the month after the shifted one: monthOffset
                        // 0 and weekIndex 1 in a 31-day month give that 1st minus 14 days, day 18.
                        openRangeStart = firstDayOfMonth.plusMonths(monthsOffset + 1L).minusDays((weeksOffset + 1) * 7L);
                    }
                }
                List dest = CollectionsKt.createListBuilder();
                if (openRangeStart != null) {
                    dest.add(new TimedEvent(openRangeStart, null));
                }
                weekRanges = CollectionsKt.build(dest);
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
                        normalizedRanges.add(new TimedEvent(ComparisonsKt.minOf(firstStart, lastStart), null));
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
                        TimedEvent pendingRange = new TimedEvent(ComparisonsKt.minOf(firstStart, lastStart), ComparisonsKt.maxOf(firstEnd, lastEnd));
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
                                    pendingRange = new TimedEvent(pendingRangeStart, ComparisonsKt.maxOf(pendingRange.end, nextFirstRangeEnd));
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
                                LocalDate pendingRangeStart = pendingRange.start;
                                if (nextLastRangeEnd != null) {
                                    if (lastRange.start.isAfter(pendingRange.end)) {
                                        break;
                                    }
                                    pendingRange = new TimedEvent(pendingRangeStart, ComparisonsKt.maxOf(pendingRange.end, nextLastRangeEnd));
                                    unchanged = false;
                                    lastRange = nextSecondRangeOrNull(lastRangeIterator);
                                } else {
                                    pendingRange = new TimedEvent(pendingRangeStart, null);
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
        LocalDate openRangeStart;
        WeekFromStartSelector firstSelector = (WeekFromStartSelector) this.firstRule.rule;
        ArrayList firstRangeExpansions = new ArrayList<>();
        Iterator firstRuleInputIterator = ranges.iterator();
        while (firstRuleInputIterator.hasNext()) {
            TimedEventData inputRange = (TimedEventData) firstRuleInputIterator.next();
            LocalDate endDate = inputRange.end;
            LocalDate startDate = inputRange.start;
            List weekRanges;
            if (endDate != null) {
                if (endDate.compareTo(startDate) > 0) {
                    throw new IllegalArgumentException("Backward span ends (" + endDate + ") after it starts (" + startDate + ").");
                }
                // Each week is anchored at day (weekOfMonth + 1) * 7 of its month, so a date in
                // week 2 anchors to day 21 (week 4 to the month's last day); both ends likewise.
                LocalDate lastWeekStart = WeekRuleHolder.weekEnd(endDate);
                LocalDate firstWeekStart = WeekRuleHolder.weekEnd(startDate);
                List selectedWeekRanges;
                if (num != null) {
                    selectedWeekRanges = new ArrayList<>(num.intValue());
                } else {
                    selectedWeekRanges = new ArrayList<>();
                }
                LocalDate weekStart = firstWeekStart;
                while (true) {
                    // Continues while the cursor is on or after lastWeekStart
                    // and the per-input num cap isn't reached.
                    if (weekStart.compareTo(lastWeekStart) < 0 || (num != null && selectedWeekRanges.size() >= num.intValue())) {
                        break;
                    }
                    // Steps back one week, then re-anchors the result to its own week's anchor
                    // day, so each step lands on the next earlier anchor.
                    LocalDate previousWeekStart = WeekRuleHolder.weekEnd(weekStart.minusWeeks(1L));
                    if (firstSelector.contains(WeekRuleHolder.weekOfMonth(weekStart))) {
                        LocalDate start = weekStart.isEqual(firstWeekStart) ? startDate : weekStart;
                        // Clipping mirrors the forward walk: the first selected week starts at the
                        // input start, the last ends at the input end, and the others end the day
                        // after the next earlier anchor.
                        LocalDate end = weekStart.isEqual(lastWeekStart) ? endDate : previousWeekStart.plusDays(1L);
                        selectedWeekRanges.add(new TimedEventData(start, end));
                    }
                    weekStart = previousWeekStart;
                }
                weekRanges = selectedWeekRanges;
            } else {
                LocalDate firstDayOfMonth = startDate.with(ChronoField.DAY_OF_MONTH, 1L);
                int week = WeekRuleHolder.weekOfMonth(startDate);
                WeekIterator weekIterator = firstSelector.weeks().listIterator(0);
                WeekOffset nearest;
                if (!weekIterator.hasNext()) {
                    nearest = null;
                } else {
                    int firstSelectedWeek = weekIterator.next().intValue();
                    // Going back in time, a selected index later than the current week is reached
                    // first in the previous month (shift -1); otherwise it lies in this month (0).
                    nearest = new WeekOffset(week < firstSelectedWeek ? -1 : 0, firstSelectedWeek);
                    while (weekIterator.hasNext()) {
                        int selectedWeek = weekIterator.next().intValue();
                        WeekOffset candidate = new WeekOffset(week < selectedWeek ? -1 : 0, selectedWeek);
                        // Keeps the candidate compareTo ranks highest, the opposite of the forward
                        // search; on a tie the earlier candidate stays.
                        if (nearest.compareTo(candidate) < 0) {
                            nearest = candidate;
                        }
                    }
                }
                if (nearest == null) {
                    openRangeStart = null;
                } else {
                    int weeksOffset = nearest.weekIndex;
                    int monthsOffset = nearest.monthOffset;
                    // The target is the 1st of the shifted month plus (weekIndex + 1) * 7 - 1
                    // days, so weekIndex 1 with monthOffset -1 gives the 14th of the previous
                    // month; the start's own week keeps start.
                    openRangeStart = (monthsOffset != 0 || weeksOffset != WeekRuleHolder.weekOfMonth(startDate)) ? firstDayOfMonth.plusMonths(monthsOffset).plusDays((weeksOffset + 1) * 7L - 1L) : startDate;
                }
                List dest = CollectionsKt.createListBuilder();
                if (openRangeStart != null) {
                    dest.add(new TimedEventData(openRangeStart, null));
                }
                weekRanges = CollectionsKt.build(dest);
            }
            CollectionsKt.addAll(firstRangeExpansions, weekRanges);
        }
        WeekFromEndSelector lastSelector = (WeekFromEndSelector) this.lastRule.rule;
        ArrayList lastRangeExpansions = new ArrayList<>();
        Iterator lastRuleInputIterator = ranges.iterator();
        while (lastRuleInputIterator.hasNext()) {
            TimedEventData inputRange = (TimedEventData) lastRuleInputIterator.next();
            LocalDate endDate = inputRange.end;
            LocalDate startDate = inputRange.start;
            List weekRanges;
            if (endDate != null) {
                if (endDate.compareTo(startDate) > 0) {
                    throw new IllegalArgumentException("Backward span ends (" + endDate + ") after it starts (" + startDate + ").");
                }
                // The from-end anchor is the month length minus seven days per weekFromMonthEnd,
                // with isLeapYear handling February; in a 30-day month, index 1 gives day 23.
                LocalDate lastWeekStart = endDate.withDayOfMonth(endDate.getMonth().length(endDate.isLeapYear()) - WeekRuleHolder.weekFromMonthEnd(endDate) * 7);
                LocalDate firstWeekStart = startDate.withDayOfMonth(startDate.getMonth().length(startDate.isLeapYear()) - WeekRuleHolder.weekFromMonthEnd(startDate) * 7);
                List selectedWeekRanges;
                if (num != null) {
                    selectedWeekRanges = new ArrayList<>(num.intValue());
                } else {
                    selectedWeekRanges = new ArrayList<>();
                }
                LocalDate weekStart = firstWeekStart;
                while (true) {
                    if (weekStart.compareTo(lastWeekStart) < 0 || (num != null && selectedWeekRanges.size() >= num.intValue())) {
                        break;
                    }
                    LocalDate oneWeekEarlier = weekStart.minusWeeks(1L);
                    // Same back-step as the start rule, re-anchored with the from-end formula for
                    // the new date's month.
                    LocalDate previousWeekStart = oneWeekEarlier.withDayOfMonth(oneWeekEarlier.getMonth().length(oneWeekEarlier.isLeapYear()) - WeekRuleHolder.weekFromMonthEnd(oneWeekEarlier) * 7);
                    if (lastSelector.contains(WeekRuleHolder.weekFromMonthEnd(weekStart))) {
                        LocalDate start = weekStart.isEqual(firstWeekStart) ? startDate : weekStart;
                        LocalDate end = weekStart.isEqual(lastWeekStart) ? endDate : previousWeekStart.plusDays(1L);
                        selectedWeekRanges.add(new TimedEventData(start, end));
                    }
                    weekStart = previousWeekStart;
                }
                weekRanges = selectedWeekRanges;
            } else {
                LocalDate firstDayOfMonth = startDate.with(ChronoField.DAY_OF_MONTH, 1L);
                int weekFromEnd = WeekRuleHolder.weekFromMonthEnd(startDate);
                WeekIterator weekIterator = lastSelector.weeks().listIterator(0);
                WeekFromEndOffset nearest;
                if (!weekIterator.hasNext()) {
                    nearest = null;
                } else {
                    int firstSelectedWeek = weekIterator.next().intValue();
                    // A selected from-end index at or above the current one lies behind the start
                    // in this month (shift 0); a lower one was last reached in the previous month
                    // (shift -1).
                    nearest = new WeekFromEndOffset(weekFromEnd <= firstSelectedWeek ? 0 : -1, firstSelectedWeek);
                    while (weekIterator.hasNext()) {
                        int selectedWeek = weekIterator.next().intValue();
                        WeekFromEndOffset candidate = new WeekFromEndOffset(weekFromEnd <= selectedWeek ? 0 : -1, selectedWeek);
                        if (nearest.compareTo(candidate) < 0) {
                            nearest = candidate;
                        }
                    }
                }
                if (nearest == null) {
                    openRangeStart = null;
                } else {
                    int weeksOffset = nearest.weekIndex;
                    int monthsOffset = nearest.monthOffset;
                    if (monthsOffset == 0 && weeksOffset == WeekRuleHolder.weekFromMonthEnd(startDate)) {
                        openRangeStart = startDate;
                    } else {
                        // Walking back, the week is entered at its last day: the 1st of the month
                        // after the shifted one, minus weekIndex * 7 + 1 days.
                        openRangeStart = firstDayOfMonth.plusMonths(monthsOffset + 1L).minusDays(weeksOffset * 7L + 1L);
                    }
                }
                List dest = CollectionsKt.createListBuilder();
                if (openRangeStart != null) {
                    dest.add(new TimedEventData(openRangeStart, null));
                }
                weekRanges = CollectionsKt.build(dest);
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
                        normalizedRanges.add(new TimedEventData(ComparisonsKt.maxOf(firstStart, lastStart), null));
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
                        TimedEventData pendingRange = new TimedEventData(ComparisonsKt.maxOf(firstStart, lastStart), ComparisonsKt.minOf(firstEnd, lastEnd));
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
                                    pendingRange = new TimedEventData(pendingRangeStart, ComparisonsKt.minOf(pendingRange.end, nextFirstRangeEnd));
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
                                LocalDate pendingRangeStart = pendingRange.start;
                                if (nextLastRangeEnd != null) {
                                    if (lastRange.start.isBefore(pendingRange.end)) {
                                        break;
                                    }
                                    pendingRange = new TimedEventData(pendingRangeStart, ComparisonsKt.minOf(pendingRange.end, nextLastRangeEnd));
                                    unchanged = false;
                                    lastRange = nextSecondIntervalOrNull(lastRangeIterator);
                                } else {
                                    pendingRange = new TimedEventData(pendingRangeStart, null);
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
