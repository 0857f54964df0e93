/*
 * Scroll amount held as a packed long handled by TimestampEvent helpers, with a time and an
 * apply-immediately flag. plus merges two deltas. equals, hashCode and toString cover all three
 * fields.
 */
package unnamed;

public final class MouseWheelScrollDelta {
    public final long value;
    public final long timeMillis;
    public final boolean shouldApplyImmediately;
    public MouseWheelScrollDelta(long value, long timeMillis, boolean shouldApplyImmediately) {
        this.value = value;
        this.timeMillis = timeMillis;
        this.shouldApplyImmediately = shouldApplyImmediately;
    }

    public final MouseWheelScrollDelta plus(MouseWheelScrollDelta other) {
        // The amount comes from TimestampEvent.add and the time is the later of the two, so times
        // 100 and 250 give 250. The flag comes only from this delta, so a.plus(b) and b.plus(a)
        // can differ in it.
        return new MouseWheelScrollDelta(
                TimestampEvent.add(this.value, other.value),
                Math.max(this.timeMillis, other.timeMillis),
                this.shouldApplyImmediately
        );
    }

    @Override
    public final String toString() {
        return "MouseWheelScrollDelta(value=" + TimestampEvent.describe(this.value) + ", timeMillis=" + this.timeMillis + ", shouldApplyImmediately=" + this.shouldApplyImmediately + ")";
    }

    @Override
    public final int hashCode() {
        // Folds in the packed value, then timeMillis, then the flag, in that order.
        int result = Long.hashCode(this.value);
        result = CommonUtil.hashWithLong(result * 31, 31, this.timeMillis);
        result = Boolean.hashCode(this.shouldApplyImmediately) + result;
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MouseWheelScrollDelta) {
                MouseWheelScrollDelta that = (MouseWheelScrollDelta)other;
                // The packed value is compared through TimestampEvent.valuesEqual, while time and
                // flag are compared directly.
                if (TimestampEvent.valuesEqual(this.value, that.value)) {
                    if (this.timeMillis == that.timeMillis) {
                        if (this.shouldApplyImmediately == that.shouldApplyImmediately) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }
}
