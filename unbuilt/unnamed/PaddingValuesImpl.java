/*
 * Immutable padding for four sides that resolves start and end against a layout direction and
 * compares sides through DpValues.sameValue.
 */
package unnamed;

public final class PaddingValuesImpl implements PaddingSpec {
    public final float start;
    public final float top;
    public final float end;
    public final float bottom;

    public PaddingValuesImpl(float start, float top, float end, float bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
        // Fields are assigned before validation, and any negative side goes to
        // ArgumentChecks.fail; NaN fails too, since every comparison with it is false.
        boolean conditionResult = start >= 0.0f && top >= 0.0f && end >= 0.0f && bottom >= 0.0f;
        if (!conditionResult) {
            ArgumentChecks.fail("Padding must be non-negative");
        }
    }

    @Override
    public final float calculateBottomPadding() {
        return this.bottom;
    }

    @Override
    public final float calculateTopPadding() {
        return this.top;
    }

    @Override
    public final float calculateEndPadding(LayoutDirectionKind layoutDirection) {
        // Start and end are logical sides: under Ltr the end padding is end, under any other
        // direction it is start, so start 4 and end 8 give 4 for end padding in Rtl.
        return layoutDirection == LayoutDirectionKind.Ltr ? this.end : this.start;
    }

    @Override
    public final float calculateStartPadding(LayoutDirectionKind layoutDirection) {
        return layoutDirection == LayoutDirectionKind.Ltr ? this.start : this.end;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof PaddingValuesImpl) && DpValues.sameValue(this.start, ((PaddingValuesImpl) other).start) && DpValues.sameValue(this.top, ((PaddingValuesImpl) other).top) && DpValues.sameValue(this.end, ((PaddingValuesImpl) other).end) && DpValues.sameValue(this.bottom, ((PaddingValuesImpl) other).bottom);
    }

    @Override
    public final int hashCode() {
        // Folds start, top, end, then bottom in that order, each step multiplying by 31.
        return Float.hashCode(this.bottom) + CommonHelpers.hashCombine(this.end, CommonHelpers.hashCombine(this.top, Float.hashCode(this.start) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "PaddingValues(start=" + DpValues.format(this.start) + ", top=" + DpValues.format(this.top) + ", end=" + DpValues.format(this.end) + ", bottom=" + DpValues.format(this.bottom) + ")";
    }
}
