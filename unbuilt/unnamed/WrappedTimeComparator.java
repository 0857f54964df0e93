/*
 * Orders AlarmTime values by their alarm's time of day, treating the stored start time as the
 * beginning of the day. Each time becomes a key in nanoseconds of day. A time before the start
 * gets 24 hours in whole nanoseconds added, so sorted values run from the start time, past
 * midnight, up to just before the start. Both variant values compute the same keys the same way.
 */
package unnamed;

import java.time.LocalTime;
import java.util.Comparator;

public final class WrappedTimeComparator implements Comparator {
    public final byte variant;
    /**
     * A time equal to the start is not shifted, so the start itself sorts first.
     */
    public final LocalTime startTime;

    public WrappedTimeComparator(LocalTime localTime, byte b) {
        this.variant = b;
        this.startTime = localTime;
    }

    // Times earlier than the start time are ordered as if they fell on the following day
    @Override
    public final int compare(Object obj, Object obj2) {
        LocalTime start = this.startTime;
        TimeUnitKind hours = TimeUnitKind.HOURS;
        switch (this.variant) {
            case 0: {
                LocalTime localTime = ((AlarmTime) obj).alarm.time;
                long first;
                if (localTime.compareTo(start) < 0) {
                    long nanoOfDay = localTime.toNanoOfDay();
                    TimeSpanCompanion companion = TimeSpan.companion;
                    // With a start of 22:00, 23:00 keys as 23 hours of nanoseconds while 01:00
                    // keys as 25 hours, so 23:00 sorts before 01:00.
                    first = TimeSpan.inWholeNanoseconds(LayoutAwareCallbacks.toDuration(24, hours)) + nanoOfDay;
                } else {
                    first = localTime.toNanoOfDay();
                }
                Comparable comparable = first;
                LocalTime localTime2 = ((AlarmTime) obj2).alarm.time;
                long second;
                if (localTime2.compareTo(start) < 0) {
                    long nanoOfDay2 = localTime2.toNanoOfDay();
                    TimeSpanCompanion companion2 = TimeSpan.companion;
                    second = TimeSpan.inWholeNanoseconds(LayoutAwareCallbacks.toDuration(24, hours)) + nanoOfDay2;
                } else {
                    second = localTime2.toNanoOfDay();
                }
                // The boxed keys are compared directly rather than subtracted; each key stays
                // below the start plus 24 hours, well inside the long range.
                return comparable.compareTo(second);
            }
            default: {
                LocalTime localTime3 = ((AlarmTime) obj).alarm.time;
                long first;
                if (localTime3.compareTo(start) < 0) {
                    long nanoOfDay3 = localTime3.toNanoOfDay();
                    TimeSpanCompanion companion3 = TimeSpan.companion;
                    first = TimeSpan.inWholeNanoseconds(LayoutAwareCallbacks.toDuration(24, hours)) + nanoOfDay3;
                } else {
                    first = localTime3.toNanoOfDay();
                }
                Comparable comparable = first;
                LocalTime localTime4 = ((AlarmTime) obj2).alarm.time;
                long second;
                if (localTime4.compareTo(start) < 0) {
                    long nanoOfDay4 = localTime4.toNanoOfDay();
                    TimeSpanCompanion companion4 = TimeSpan.companion;
                    second = TimeSpan.inWholeNanoseconds(LayoutAwareCallbacks.toDuration(24, hours)) + nanoOfDay4;
                } else {
                    second = localTime4.toNanoOfDay();
                }
                return comparable.compareTo(second);
            }
        }
    }
}
