/*
 * Immutable value type holding two parallel groups of timestamp, Duration2 range, index and
 * Modifier span, plus createdAt and updatedAt. Equality and hashing cover all ten fields.
 */
package unnamed;

import java.util.Objects;

public final class StateSnapshot {
    public final long firstTimestamp;
    public final Duration2 firstRange;
    public final int firstIndex;
    public final Modifier firstSpan;

    public final long secondTimestamp;
    public final Duration2 secondRange;
    public final int secondIndex;
    public final Modifier secondSpan;

    public final long createdAt;
    public final long updatedAt;

    public StateSnapshot(long firstTimestamp, Duration2 firstRange, int firstIndex, Modifier firstSpan, long secondTimestamp, Duration2 secondRange, int secondIndex, Modifier secondSpan, long createdAt, long updatedAt) {
        this.firstTimestamp = firstTimestamp;
        this.firstRange = firstRange;
        this.firstIndex = firstIndex;
        this.firstSpan = firstSpan;
        this.secondTimestamp = secondTimestamp;
        this.secondRange = secondRange;
        this.secondIndex = secondIndex;
        this.secondSpan = secondSpan;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || StateSnapshot.class != object.getClass()) return false;
        StateSnapshot that = (StateSnapshot) object;

        // Primitives are compared first. firstRange is compared with its own equals, so it must be
        // non-null here, while the other three references go through the null-safe Objects.equals.
        return firstTimestamp == that.firstTimestamp && firstIndex == that.firstIndex && secondTimestamp == that.secondTimestamp && secondIndex == that.secondIndex && createdAt == that.createdAt && updatedAt == that.updatedAt && firstRange.equals(that.firstRange) && Objects.equals(firstSpan, that.firstSpan) && Objects.equals(secondRange, that.secondRange) && Objects.equals(secondSpan, that.secondSpan);
    }

    @Override
    public final int hashCode() {
        // Uses the same ten fields as equals, so equal snapshots hash equally; Objects.hash boxes
        // the primitives on each call.
        return Objects.hash(firstTimestamp, firstRange, firstIndex, firstSpan, secondTimestamp, secondRange, secondIndex, secondSpan, createdAt, updatedAt);
    }
}
