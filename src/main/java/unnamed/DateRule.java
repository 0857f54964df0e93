/*
 * The date-rule shape of EventPredicate (as DateRangeFilter names it): start/end date are the
 * min/max date, weight is the priority, limit is the expansion cap, expandForward/expandBackward
 * are the two expansions.
 */
package unnamed;

import java.time.LocalDate;
import java.util.List;

public interface DateRule extends EventPredicate {
    LocalDate getStartDate();

    LocalDate getEndDate();

    int getWeight();

    Integer getLimit();

    List expandForward(List list, Integer num);

    List expandBackward(List list, Integer num);

    @Override
    default Integer getWeeksPerMonth() {
        return getLimit();
    }

    @Override
    default int getPriority() {
        return getWeight();
    }

    @Override
    default LocalDate getMinDate() {
        return getStartDate();
    }

    @Override
    default LocalDate getMaxDate() {
        return getEndDate();
    }

    @Override
    default List expandDates(List ranges, Integer num) {
        return expandForward(ranges, num);
    }

    @Override
    default List applyReverseRules(List ranges, Integer num) {
        return expandBackward(ranges, num);
    }
}
