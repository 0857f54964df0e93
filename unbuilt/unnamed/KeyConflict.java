/*
 * Records a key that was seen with two values and turns it into an exception describing both
 * entries.
 */
package unnamed;

public final class KeyConflict {
    public final Object firstValue;
    public final Object key;
    public final Object secondValue;

    public KeyConflict(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * For key k with values a and b, the message reads "Multiple entries with same key: k=a and
     * k=b"; the exception is returned, not thrown.
     */
    public final IllegalArgumentException buildException() {
        StringBuilder sb = new StringBuilder("Multiple entries with same key: ");
        sb.append(this.key);
        sb.append("=");
        sb.append(firstValue);
        sb.append(" and ");
        sb.append(key);
        sb.append("=");
        sb.append(secondValue);
        return new IllegalArgumentException(sb.toString());
    }
}
