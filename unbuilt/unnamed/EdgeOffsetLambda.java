/*
 * Placement callback for an IndicatorLayout: variant 0 places the end placeables inside the end
 * area, and any other variant places the start placeables inside the start area, each aligned by
 * the layout spec's alignment.
 */
package unnamed;

public final class EdgeOffsetLambda extends LambdaBase implements OneArgFunction {
    public final byte variant;
    public final IndicatorLayout owner;

    public EdgeOffsetLambda(IndicatorLayout owner, byte variant) {
        super(1);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                PlacementHost scope = (PlacementHost) obj;
                PlaceableItem[] endPlaceables = this.owner.endPlaceables;
                IndicatorLayout layout = this.owner;
                int endWidth = layout.endWidth;
                int endHeight = layout.endHeight;
                for (PlaceableItem item : endPlaceables) {
                    // Null slots in the placeable array are skipped.
                    if (item != null) {
                        // Sizes are packed into longs with width in the high 32 bits and height in
                        // the low 32, so a 10 by 20 item becomes (10L << 32) | 20; the returned
                        // offset unpacks as x high and y low, and alignment always uses Ltr.
                        long offset = this.owner.spec.alignment.align((long) item.width << 32 | item.height & 0xffffffffL, (long) endWidth << 32 | endHeight & 0xffffffffL, LayoutDirectionKind.Ltr);
                        PlacementHost.placeAt(scope, item, (int) (offset >> 32), (int) (offset & 0xffffffffL));
                    }
                }
                return NoResult.INSTANCE;
            default:
                PlacementHost scope2 = (PlacementHost) obj;
                PlaceableItem[] startPlaceables = this.owner.startPlaceables;
                IndicatorLayout layout2 = this.owner;
                int startWidth = layout2.startWidth;
                int startHeight = layout2.startHeight;
                for (PlaceableItem item2 : startPlaceables) {
                    if (item2 != null) {
                        AlignmentRule alignmentRule = this.owner.spec.alignment;
                        int itemWidth = item2.width;
                        // Same packing as the end branch with the operands in the other order; the
                        // mask keeps a negative height from spilling into the width bits.
                        long offset2 = alignmentRule.align(item2.height & 0xffffffffL | (long) itemWidth << 32, (long) startWidth << 32 | startHeight & 0xffffffffL, LayoutDirectionKind.Ltr);
                        PlacementHost.placeAt(scope2, item2, (int) (offset2 >> 32), (int) (offset2 & 0xffffffffL));
                    }
                }
                return NoResult.INSTANCE;
        }
    }
}
