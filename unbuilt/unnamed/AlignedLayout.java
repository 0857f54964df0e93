/*
 * Measures its single child and, when a positive minimum size comes through a composition local
 * and the node is attached, grows the reported width and height to at least that size. The child
 * is then centred. The centring offsets are also published as alignment lines in a map kept on the
 * node and reused across passes.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AlignedLayout extends ModifierNodeBase implements LocalConsumerNode, LayoutNodeModifier {
    public LinkedHashMap alignmentLines;

    @Override
    public final LayoutResult measure(MeasuringScope scope, MeasurableChild measurable, long constraints) {
        float minSize = ((Dimension) LocalReads.currentValueOf(this, MinimumSizeLocals.MINIMUM_SIZE)).value;
        // Negative minimums are treated as zero, and a zero minimum turns enforcement off below.
        if (minSize < 0.0f) {
            minSize = 0.0f;
        }
        MeasuredChild placeable = measurable.measure(constraints);
        boolean enforce = this.attached && !Float.isNaN(minSize) && Dimension.compare(minSize, 0.0f) > 0;
        int minPx = !Float.isNaN(minSize) ? scope.roundToPx(minSize) : 0;
        int width = placeable.width;
        if (enforce) {
            width = Math.max(width, minPx);
        }
        int height = placeable.height;
        if (enforce) {
            height = Math.max(height, minPx);
        }
        if (enforce) {
            LinkedHashMap lines = this.alignmentLines;
            if (lines == null) {
                lines = new LinkedHashMap(2);
                this.alignmentLines = lines;
            }
            HorizontalLine horizontal = MinimumSizeLocals.HORIZONTAL_LINE;
            // This is half the extra space, rounded: a 48 px minimum and a child width of 30 give
            // 9. A child that is already larger gives a negative value, which is stored as 0.
            int horizontalOffset = Math.round(((float) (minPx - placeable.width)) / 2.0f);
            lines.put(horizontal, horizontalOffset < 0 ? 0 : horizontalOffset);
            VerticalLine vertical = MinimumSizeLocals.VERTICAL_LINE;
            int verticalOffset = Math.round(((float) (minPx - placeable.height)) / 2.0f);
            lines.put(vertical, verticalOffset >= 0 ? verticalOffset : 0);
        }
        // Without enforcement (and until it first runs) an empty map is passed; with it, the map
        // of this measure's offsets.
        Map map = enforce ? this.alignmentLines : null;
        return scope.layout(width, height, map == null ? EmptyMap.INSTANCE : map, new CenterPlacement(width, placeable, height));
    }
}
