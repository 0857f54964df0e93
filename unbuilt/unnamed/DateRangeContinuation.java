/*
 * Continuation for AlarmScheduler.findNextAlarm: it keeps the label, the last result and public
 * date and time fields. On resume it re-enters findNextAlarm with a null first argument and
 * itself.
 */
package unnamed;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

public final class DateRangeContinuation extends ScopedNode {
    public Object result;
    public int label;
    public final AlarmScheduler owner;
    public DateRangeContinuation(AlarmScheduler owner, ScopedNode completion) {
        super(completion);
        this.owner = owner;
    }

    public LocalDate startDate;
    public LocalDate endDate;
    public DayOfWeek weekStart;
    public DayOfWeek firstDay;
    public DayOfWeek lastDay;
    public LocalDate anchorDate;
    public LocalTime time;
    public LocalDate selectedDate;
    public LocalDateTime dateTime;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit of label changes; its lower bits are kept.
        this.label |= Integer.MIN_VALUE;
        return owner.findNextAlarm(null, this);
    }
}
