/*
 * Collects interaction events from a flow and keeps the list of interactions still in progress,
 * adding each start event and removing the start that a stop, exit or cancel names as its origin.
 * A shared BooleanBox tracks whether any ew0 interaction remains. A shared ObjectBox remembers the
 * newest active interaction last animated. When that newest entry changes, a coroutine is launched
 * in the given scope to animate the controller toward an alpha chosen by the interaction's type
 * and the controller's style, or to animate out when none remain. Press events are handed to the
 * controller, or queued while it is detached.
 */
package unnamed;

import java.util.ArrayList;
import kotlinx.coroutines.CoroutineScope;

public final class SessionCollector implements ValueCollector {
    /**
     * The state box, items list and lastItem box come from the creator and persist across calls,
     * so they carry the interaction state between events.
     */
    public final BooleanBox state;
    public final InteractionTarget controller;
    public final ArrayList items;
    public final ObjectBox lastItem;
    public final CoroutineScope scope;


    public SessionCollector(BooleanBox state, InteractionTarget controller, ArrayList items, ObjectBox lastItem, CoroutineScope scope) {
        this.state = state;
        this.controller = controller;
        this.items = items;
        this.lastItem = lastItem;
        this.scope = scope;
    }

    @Override
    public final Object o(Object value, r60 continuation) {
        float alpha;
        InteractionEvent event = (InteractionEvent) value;
        boolean isPress = event instanceof PressEvent;
        InteractionTarget controller = this.controller;
        // A press reaches the controller now only if it is attached; otherwise it waits in
        // pendingEvents. The press then falls through the type checks below.
        if(isPress) {
            if(controller.isAttached) {
                controller.handlePress((PressEvent) event);
            } else {
                controller.pendingEvents.add(event);
            }
        }

        boolean isFocus = event instanceof q51;
        Done done = Done.INSTANCE;
        ArrayList items = this.items;
        if(isFocus) {
            items.add(event);
        } else if(event instanceof FocusLost) {
            items.remove(((FocusLost) event).origin);
        } else {
            BooleanBox state;
            // Starting an ew0 interaction sets the hover flag immediately.
            if(event instanceof ew0) {
                items.add(event);
                state = this.state;
                state.value = true;
            } else if(event instanceof HoverExit) {
                // The ending interaction is removed before the scan, so it cannot keep the flag
                // on. For example, with [ew0 A, ew0 B], an exit for A leaves [B] and the flag
                // stays true.
                items.remove(((HoverExit) event).origin);
                int count = items.size();
                int index = 0;

                // hovering stays on while any other hover start is still tracked
                while(true) {
                    state = this.state;
                    if(index >= count) {
                        state.value = false;
                        break;
                    }

                    if((InteractionEvent) items.get(index) instanceof ew0) {
                        break;
                    }

                    ++index;
                }
            } else if(event instanceof DragStart) {
                items.add(event);
            } else if(event instanceof DragStop) {
                items.remove(((DragStop) event).origin);
            } else {
                // Any other event type returns here without updating lastItem or launching an
                // animation.
                if(!(event instanceof DragCancel)) {
                    return done;
                }
                items.remove(((DragCancel) event).origin);
            }
        }

        // The most recently added interaction still active determines the visual state. Older ones
        // take over again once newer ones end.
        InteractionEvent latest = (InteractionEvent) ListSupport.lastElement(items);
        StateLayerStyle style = controller.resolveStyle(false);
        ObjectBox lastItem = this.lastItem;
        // Animations start only when the newest active interaction differs from the one last
        // animated, so repeated events with the same result launch nothing.
        if(!Equality.areSame(lastItem.value, latest)) {
            CoroutineScope scope = this.scope;
            if(latest != null) {
                // The alpha depends on the type of the newest interaction and on whether the style
                // has the matching kind. For example, a DragStart with a DragStyle drag gives
                // 0.16, and a q51 without a FocusStyle gives 0.
                if(latest instanceof q51) {
                    if(style.focus instanceof FocusStyle) {
                        alpha = 0.08F;
                    } else {
                        alpha = 0.0F;
                    }
                } else if(latest instanceof ew0) {
                    if(style.hover instanceof HoverStyle) {
                        alpha = 0.1F;
                    } else {
                        alpha = 0.0F;
                    }
                } else {
                    if(latest instanceof DragStart) {
                        if(style.drag instanceof DragStyle) {
                            alpha = 0.16F;
                        } else {
                            alpha = 0.0F;
                        }
                    } else {
                        alpha = 0.0F;
                    }
                }

                // ew0 and DragStart interactions enter with a 45-length STANDARD tween; the others
                // use the default tween.
                Tween defaultTween = AnimationDefaults.DEFAULT_TWEEN;
                Tween enterTween;
                if(latest instanceof q51) {
                    enterTween = defaultTween;
                } else if(latest instanceof ew0) {
                    enterTween = new Tween(45, 0, EasingCurves.STANDARD);
                } else if(latest instanceof DragStart) {
                    enterTween = new Tween(45, 0, EasingCurves.STANDARD);
                } else {
                    enterTween = defaultTween;
                }

                ScopeLauncher.spawn(scope, null, new AnimateInBlock(controller, alpha, enterTween, null, (byte) 1), 3);
            } else {
                // With nothing active left, the exit tween is picked from the interaction that was
                // showing: a DragStart leaves over 150, and the others use the default.
                InteractionEvent previous = (InteractionEvent) lastItem.value;
                Tween defaultTween = AnimationDefaults.DEFAULT_TWEEN;
                Tween exitTween;
                if(previous instanceof q51) {
                    exitTween = defaultTween;
                } else if(previous instanceof ew0) {
                    exitTween = defaultTween;
                } else if(previous instanceof DragStart) {
                    exitTween = new Tween(150, 0, EasingCurves.STANDARD);
                } else {
                    exitTween = defaultTween;
                }

                ScopeLauncher.spawn(scope, null, new AnimateOutBlock(controller, exitTween, null, (byte) 3), 3);
            }

            // The reset block is launched only when the newest interaction also changed, because
            // it sits inside the change check.
            if(event instanceof ResetInteraction) {
                ScopeLauncher.spawn(scope, null, new SuspendBlock(controller, null, (byte) 11), 3);
            }

            // Recording the newest interaction after launching makes the next event compare
            // against it.
            lastItem.value = latest;
        }

        return done;
    }
}
