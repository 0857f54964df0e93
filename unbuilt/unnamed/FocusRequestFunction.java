/*
 * Reacts to a focus-enter event by moving Android view focus into a hosted view. In mode 0, if the
 * hosted view holds no focus, it asks that view to take focus in the event's direction. It passes
 * the bounds of the currently focused target, shifted into the hosted view's coordinates. If the
 * view refuses, the event is marked cancelled; other modes only call requireHostedView and return.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class FocusRequestFunction implements UnaryFunction {
    public final byte mode;
    public final FocusHostNode host;

    public FocusRequestFunction(FocusHostNode host, byte mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object applyFocusRequest(Object object) {
        byte mode = this.mode;
        UnitValue unit = UnitValue.INSTANCE;
        FocusHostNode host = this.host;
        FocusEnterEvent event = (FocusEnterEvent) object;
        switch (mode) {
            case 0: {
                View view = HostViews.requireHostedView(host);
                // All work is skipped when the hosted view or one of its descendants already has
                // focus, so focus is never requested twice.
                if (!view.isFocused() && !view.hasFocus()) {
                    FocusController focusOwner = ((OwnerView) NodeOwners.requireOwner(host)).getFocusOwner();
                    View view2 = HostViews.requireOwnerView(host);
                    Integer num = FocusInterop.toViewDirection(event.direction);
                    int[] view2Location = new int[2];
                    view2.getLocationOnScreen(view2Location);
                    int[] viewLocation = new int[2];
                    view.getLocationOnScreen(viewLocation);
                    FocusTarget focused = FocusSearch.findActiveChild(((FocusControllerImpl) focusOwner).rootNode);
                    Rect rect = null;
                    BoundsRect bounds = focused != null ? FocusSearch.focusBounds(focused) : null;
                    // Translate the focused bounds from the owner view into the hosted view.
                    int left = bounds != null ? ((int) bounds.left) + (view2Location[0] - viewLocation[0]) : 0;
                    // Screen offsets move the bounds between views: with the owner view at screen
                    // y 200 and the hosted view at y 50, a focused top of 10 becomes 160.
                    int top = bounds != null ? ((int) bounds.top) + (view2Location[1] - viewLocation[1]) : 0;
                    int right = bounds != null ? ((int) bounds.right) + (view2Location[0] - viewLocation[0]) : 0;
                    int bottom = bounds != null ? ((int) bounds.bottom) + (view2Location[1] - viewLocation[1]) : 0;
                    // With no focused target the rect stays null, so the request carries no
                    // previously focused area.
                    if (bounds != null) {
                        rect = new Rect(left, top, right, bottom);
                    }
                    // A false result cancels the event, so the caller sees that focus did not
                    // enter the view.
                    if (!FocusInterop.requestViewFocus(view, num, rect)) {
                        event.cancelled = true;
                    }
                }
                return unit;
            }
            default: {
                HostViews.requireHostedView(host);
                return unit;
            }
        }
    }
}
