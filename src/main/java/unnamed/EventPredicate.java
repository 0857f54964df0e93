/*
 * One day rule of an alarm group: which dates it accepts (matches), the bounds it puts on them
 * (min/max date, null when unbounded), the order in which the engine applies it (priority, lowest
 * first), the per-call cap on its expansion (weeksPerMonth, null for none), and its expansions,
 * which narrow a list of spans walked forward (TimedEvent) or backward (TimedEventData).
 */
package unnamed;

import java.time.LocalDate;
import java.util.List;

public interface EventPredicate {
    /** Cap passed as num to the expansions; null for no cap. */
    Integer getWeeksPerMonth();

    boolean matches(LocalDate date);

    int getPriority();

    LocalDate getMinDate();

    LocalDate getMaxDate();

    /** Narrows forward spans (TimedEvent) to the ones this rule allows. */
    List expandDates(List ranges, Integer num);

    /** Narrows backward spans (TimedEventData) to the ones this rule allows. */
    List applyReverseRules(List ranges, Integer num);

    /** The date the rule is bound to (its min date, else its max date); null for unbound rules. */
    default LocalDate fixedDate() {
        LocalDate min = getMinDate();
        return min != null ? min : getMaxDate();
    }
}
