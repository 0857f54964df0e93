/*
 * Implements one date rule of three kinds chosen by kind. Kind 0 keeps dates on or after a start
 * date, kind 1 keeps dates on or before an end date, and any other kind keeps dates whose weekday
 * is in a WeekdaySet. The getters expose the bound, a weight of 1, 2 or 1000, and a limit of 7 for
 * the weekday kind only. expandForward and expandBackward narrow a list of spans: the date kinds
 * clip each span to their bound and drop spans outside it. The weekday kind splits bounded spans
 * into single matching days and caps the output at num.
 */
package unnamed;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.collections.LongIterator;
import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.LongProgression;
import kotlin.ranges.LongRange;

public final class DateRangeFilter implements DateRule {
    /**
     * Holds a LocalDate for kinds 0 and 1 and a WeekdaySet for kind 2; kind decides which cast is
     * used in every method.
     */
    public final Object value;
    public final byte kind;

    @Override
    public final LocalDate getStartDate() {
        switch (this.kind) {
            case 0:
                return (LocalDate) this.value;
            default:
                return null;
        }
    }

    @Override
    public final LocalDate getEndDate() {
        switch (this.kind) {
            case 0:
                return null;
            case 1:
                return (LocalDate) this.value;
            default:
                return null;
        }
    }

    @Override
    public final int getWeight() {
        switch (this.kind) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 1000;
        }
    }

    @Override
    public final Integer getLimit() {
        switch (this.kind) {
            case 0:
                return null;
            case 1:
                return null;
            default:
                return 7;
        }
    }

    @Override
    public final boolean matches(LocalDate date) {
        switch (this.kind) {
            case 0:
                // Bounds are inclusive, so a date equal to value matches for both date kinds.
                return !date.isBefore((LocalDate) this.value);
            case 1:
                return !date.isAfter((LocalDate) this.value);
            default:
                WeekdaySet weekdays = (WeekdaySet) this.value;
                return weekdays.contains(date.getDayOfWeek());
        }
    }

    @Override
    public final List expandForward(List list, Integer num) {
        switch (this.kind) {
            case 0: {
                LocalDate startDate = (LocalDate) this.value;
                ArrayList result = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    TimedEvent span = (TimedEvent) it.next();
                    LocalDate end = span.end;
                    TimedEvent clipped = null;
                    // A span with no end is open and always reaches past a start bound; otherwise
                    // it survives only if it ends on or after startDate. With a bound on the 10th,
                    // a span from the 5th to the 12th becomes the 10th to the 12th, and a span
                    // from the 5th to the 8th is dropped.
                    if (end == null || !end.isBefore(startDate)) {
                        clipped = new TimedEvent(ComparisonsKt.maxOf(startDate, span.start), span.end);
                    }
                    if (clipped != null) {
                        result.add(clipped);
                    }
                }
                return result;
            }
            case 1: {
                LocalDate endDate = (LocalDate) this.value;
                ArrayList result = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    TimedEvent span = (TimedEvent) it.next();
                    TimedEvent clipped = null;
                    // Spans starting after endDate are dropped. An open span is closed at endDate,
                    // and a bounded span keeps the earlier of its own end and endDate.
                    if (!span.start.isAfter(endDate)) {
                        LocalDate end = span.end;
                        clipped = new TimedEvent(span.start, end == null ? endDate : ComparisonsKt.minOf(endDate, end));
                    }
                    if (clipped != null) {
                        result.add(clipped);
                    }
                }
                return result;
            }
            default: {
                WeekdaySet weekdays = (WeekdaySet) this.value;
                ArrayList result = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    TimedEvent span = (TimedEvent) it.next();
                    LocalDate end = span.end;
                    LocalDate start = span.start;
                    List expanded;
                    if (end == null) {
                        // Open span: start at the earliest selected weekday on or after the start.
                        DayList days = weekdays.days();
                        ArrayList candidates = new ArrayList(CollectionsKt.collectionSizeOrDefault(days, 10));
                        ListIterator dayIterator = days.listIterator(0);
                        while (dayIterator.hasNext()) {
                            // Each selected weekday gives the first date on or after start with
                            // that weekday. For a Wednesday start with Monday and Thursday
                            // selected, the candidates are the next Monday and the next day, so
                            // the Thursday wins.
                            candidates.add(start.with(TemporalAdjusters.nextOrSame((DayOfWeek) dayIterator.next())));
                        }
                        Iterator candidateIterator = candidates.iterator();
                        // An empty weekday set leaves no candidate, and this case throws
                        // NoSuchElementException instead of producing a span.
                        if (!candidateIterator.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        LocalDate earliest = (LocalDate) candidateIterator.next();
                        while (candidateIterator.hasNext()) {
                            LocalDate candidate = (LocalDate) candidateIterator.next();
                            if (earliest.compareTo(candidate) > 0) {
                                earliest = candidate;
                            }
                        }
                        expanded = CollectionsKt.listOf(new TimedEvent(earliest, null));
                    } else {
                        WeekdaySet all = WeekdaySet.ALL;
                        // When every weekday is selected the span passes through unchanged, since
                        // splitting it would cover the same days.
                        if ((weekdays.mask & all.mask) != all.mask) {
                            // Not every weekday is selected: emit one span per matching day.
                            long dayCount = ChronoUnit.DAYS.between(start, span.end) + 1L;
                            // dayCount counts both ends, so the 1st to the 7th is 7 days. With num
                            // set, only the first num days are examined: a num of 3 looks at the
                            // 1st to the 3rd only.
                            if (num != null) {
                                dayCount = Math.min(dayCount, num.intValue());
                            }
                            // Offsets run from 0 to dayCount - 1 inclusive, and each is added to
                            // start to give one candidate day.
                            LongProgression offsets = dayCount <= Long.MIN_VALUE ? LongRange.Companion.getEMPTY() : new LongRange(0L, dayCount - 1L);
                            ArrayList matches = new ArrayList();
                            Iterator offsetIterator = offsets.iterator();
                            while (true) {
                                LongIterator steps = (LongIterator) offsetIterator;
                                if (!steps.hasNext()) {
                                    break;
                                }
                                LocalDate day = start.plusDays(steps.nextLong());
                                if (weekdays.contains(day.getDayOfWeek())) {
                                    matches.add(new TimedEvent(day, day));
                                }
                            }
                            expanded = matches;
                        } else {
                            expanded = CollectionsKt.listOf(span);
                        }
                    }
                    CollectionsKt.addAll(result, expanded);
                }
                // The final take applies num across all spans together, because each span was
                // limited only on its own.
                return num != null ? CollectionsKt.take(result, num.intValue()) : result;
            }
        }
    }

    @Override
    public final List expandBackward(List list, Integer num) {
        switch (this.kind) {
            case 0: {
                LocalDate startDate = (LocalDate) this.value;
                ArrayList result = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    TimedEventData span = (TimedEventData) it.next();
                    TimedEventData clipped = null;
                    // Reverse spans run from a later start back toward an earlier end. A span is
                    // kept only if its start is not before startDate, and its end is raised to
                    // startDate when it is open or lies earlier.
                    if (!span.start.isBefore(startDate)) {
                        LocalDate end = span.end;
                        clipped = new TimedEventData(span.start, end == null ? startDate : ComparisonsKt.maxOf(startDate, end));
                    }
                    if (clipped != null) {
                        result.add(clipped);
                    }
                }
                return result;
            }
            case 1: {
                LocalDate endDate = (LocalDate) this.value;
                ArrayList result = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    TimedEventData span = (TimedEventData) it.next();
                    LocalDate end = span.end;
                    TimedEventData clipped = null;
                    // An open span, or one ending on or before endDate, is kept, with its start
                    // lowered to endDate when it lies later. With a bound on the 10th, a span from
                    // the 15th back to the 8th becomes the 10th back to the 8th.
                    if (end == null || !end.isAfter(endDate)) {
                        clipped = new TimedEventData(ComparisonsKt.minOf(endDate, span.start), span.end);
                    }
                    if (clipped != null) {
                        result.add(clipped);
                    }
                }
                return result;
            }
            default: {
                WeekdaySet weekdays = (WeekdaySet) this.value;
                ArrayList result = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    TimedEventData span = (TimedEventData) it.next();
                    LocalDate end = span.end;
                    LocalDate start = span.start;
                    List expanded;
                    if (end == null) {
                        // Open span: start at the latest selected weekday on or before the start.
                        DayList days = weekdays.days();
                        ArrayList candidates = new ArrayList(CollectionsKt.collectionSizeOrDefault(days, 10));
                        ListIterator dayIterator = days.listIterator(0);
                        while (dayIterator.hasNext()) {
                            // previousOrSame gives, for each weekday, the nearest date on or
                            // before start; the latest of these is the first matching day when
                            // walking backwards.
                            candidates.add(start.with(TemporalAdjusters.previousOrSame((DayOfWeek) dayIterator.next())));
                        }
                        Iterator candidateIterator = candidates.iterator();
                        if (!candidateIterator.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        LocalDate latest = (LocalDate) candidateIterator.next();
                        while (candidateIterator.hasNext()) {
                            LocalDate candidate = (LocalDate) candidateIterator.next();
                            if (latest.compareTo(candidate) < 0) {
                                latest = candidate;
                            }
                        }
                        expanded = CollectionsKt.listOf(new TimedEventData(latest, null));
                    } else {
                        WeekdaySet all = WeekdaySet.ALL;
                        if ((weekdays.mask & all.mask) != all.mask) {
                            // Walk backwards from the latest day, keeping at most num days.
                            long between = ChronoUnit.DAYS.between(end, start);
                            // between is measured from end to start, so it is the offset of start
                            // from end. An end on the 1st and a start on the 10th give 9, and
                            // dayCount is 10.
                            long dayCount = 1L + between;
                            long lastOffset = 0L;
                            if (num != null) {
                                // With num set, offsets stop at dayCount - num instead of 0, which
                                // keeps only the num latest days; num 3 in that example walks
                                // offsets 9, 8 and 7.
                                lastOffset = Math.max(0L, dayCount - num.intValue());
                            }
                            LongProgression offsets = LongProgression.Companion.fromClosedRange(between, lastOffset, -1L);
                            ArrayList matches = new ArrayList();
                            Iterator offsetIterator = offsets.iterator();
                            while (true) {
                                LongIterator steps = (LongIterator) offsetIterator;
                                if (!steps.hasNext()) {
                                    break;
                                }
                                // Days come out latest first, because each offset is added to end
                                // while the offset counts down.
                                LocalDate day = end.plusDays(steps.nextLong());
                                if (weekdays.contains(day.getDayOfWeek())) {
                                    matches.add(new TimedEventData(day, day));
                                }
                            }
                            expanded = matches;
                        } else {
                            expanded = CollectionsKt.listOf(span);
                        }
                    }
                    CollectionsKt.addAll(result, expanded);
                }
                // As in the forward case, num caps the combined list after every span has been
                // expanded.
                return num != null ? CollectionsKt.take(result, num.intValue()) : result;
            }
        }
    }

    /**
     * Used for kinds 0 and 1; both branches store the date, so only kind tells the two bounds
     * apart.
     */
    public DateRangeFilter(LocalDate date, byte kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.value = date;
                return;
            default:
                this.value = date;
                return;
        }
    }

    /**
     * Always builds kind 2, so matches and both expand methods take their weekday branch.
     */
    public DateRangeFilter(WeekdaySet weekdays) {
        this.kind = 2;
        this.value = weekdays;
    }
}
