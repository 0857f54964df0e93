/*
 * Measures children for a radial layout. Children tagged Selector or InnerCircle are set aside,
 * and each other child becomes a ring child. Ring, selector and inner circle children are all
 * measured with one constraint value derived from the incoming one. The result is sized from i50.j
 * and i50.i of the constraints and hands placement to RadialPlacement, along with the radius and
 * the angle step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RadialMeasurePolicy implements ns1 {
    public final float radiusFraction;

    public RadialMeasurePolicy(float radiusFraction) {
        this.radiusFraction = radiusFraction;
    }

    // Children other than the selector and the inner circle are spread evenly around the ring.
    @Override // unnamed.ns1
    public final os1 c(ps1 measure, List list, long j) {
        // The radius is i50.g of the constraints scaled by the fraction given at construction.
        float radius = i50.g(j) * this.radiusFraction;
        ArrayList ringChildren = new ArrayList(list.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Object obj = list.get(i);
            is1 child = (is1) obj;
            // A child goes on the ring unless its role is Selector or InnerCircle.
            if (uc1.z(child) != RadialChildRole.Selector && uc1.z(child) != RadialChildRole.InnerCircle) {
                ringChildren.add(obj);
            }
        }
        // This single value from i50.a with argument 10 is reused for every child measured below.
        long childConstraints = i50.a(j, 0, 0, 0, 0, 10);
        ArrayList ringPlaceables = new ArrayList(ringChildren.size());
        int size2 = ringChildren.size();
        for (int i2 = 0; i2 < size2; i2++) {
            ringPlaceables.add(((is1) ringChildren.get(i2)).d(childConstraints));
        }
        // Only the first Selector child is used; any later Selector is neither placed on the ring
        // nor measured.
        is1 selector = null;
        int size3 = list.size();
        for (int i3 = 0; i3 < size3; i3++) {
            Object obj2 = list.get(i3);
            if (uc1.z((is1) obj2) == RadialChildRole.Selector) {
                selector = (is1) obj2;
                break;
            }
        }
        is1 innerCircle = null;
        int size4 = list.size();
        for (int i4 = 0; i4 < size4; i4++) {
            Object obj3 = list.get(i4);
            if (uc1.z((is1) obj3) == RadialChildRole.InnerCircle) {
                innerCircle = (is1) obj3;
                break;
            }
        }
        // 2π divided by the ring count, so 12 ring children sit about 0.5236 radians apart. With
        // no ring children the float division yields Infinity instead of throwing.
        float angleStep = 6.2831855f / ringPlaceables.size();
        qf2 selectorPlaceable = selector != null ? selector.d(childConstraints) : null;
        qf2 innerCirclePlaceable = innerCircle != null ? innerCircle.d(childConstraints) : null;
        // The selector and inner circle placeables are null when no child has that role.
        return measure.s0(i50.j(j), i50.i(j), ko0.j, new RadialPlacement(selectorPlaceable, ringPlaceables, innerCirclePlaceable, j, radius, angleStep));
    }
}
