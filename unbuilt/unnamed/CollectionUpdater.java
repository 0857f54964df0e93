/*
 * Keeps an observable list of the interaction events still in progress. Each focus, hover or press
 * start is appended. Each matching end event removes the start object it carries, so the list
 * holds only starts that have not yet been ended. The command context is ignored, and every call
 * returns the shared unit result.
 */
package unnamed;

public final class CollectionUpdater implements Function2Like {
    /**
     * Selector fixed at construction; both branches of the switch below handle events identically,
     * so any value behaves the same.
     */
    public final byte kind;
    /**
     * The list being changed, shared with whoever built this updater, so adds and removes show up
     * there directly.
     */
    public final ObservableList x;

    public CollectionUpdater(ObservableList snapshotList, byte kind) {
        super();
        this.kind = kind;
        this.x = snapshotList;
    }

    /**
     * The value is cast to an event without a check, so a non-event argument throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object value, DbCommandContext context) {
        byte kind = this.kind;
        UnitResult unit = UnitResult.INSTANCE;
        ObservableList snapshotList = this.x;
        switch (kind) {
            case 0:
                InteractionEvent event = (InteractionEvent) value;
                if (event instanceof FocusStart) {
                    snapshotList.add(event);
                } else if (event instanceof FocusEnd) {
                    FocusEnd focusEnd = (FocusEnd) event;
                    // Removes by the start object recorded on the end event; if that start was
                    // never added, List.remove returns false and the list stays unchanged.
                    snapshotList.remove(focusEnd.start);
                } else if (event instanceof HoverStart) {
                    snapshotList.add(event);
                } else if (event instanceof HoverEnd) {
                    HoverEnd hoverEnd = (HoverEnd) event;
                    snapshotList.remove(hoverEnd.start);
                } else if (event instanceof PressStart) {
                    snapshotList.add(event);
                } else if (event instanceof ProxyHolder) {
                    // A ProxyHolder is handled like an end event: the start it holds is removed
                    // from the list.
                    ProxyHolder proxyHolder = (ProxyHolder) event;
                    snapshotList.remove(proxyHolder.start);
                } else {
                    // Events of any other type fall through without touching the list.
                    if (event instanceof PressRelease) {
                        PressRelease pressRelease = (PressRelease) event;
                        snapshotList.remove(pressRelease.start);
                    }
                }
                return unit;
            // Mirrors case 0 line for line.
            default:
                InteractionEvent event2 = (InteractionEvent) value;
                if (event2 instanceof FocusStart) {
                    snapshotList.add(event2);
                } else if (event2 instanceof FocusEnd) {
                    FocusEnd focusEnd2 = (FocusEnd) event2;
                    snapshotList.remove(focusEnd2.start);
                } else if (event2 instanceof HoverStart) {
                    snapshotList.add(event2);
                } else if (event2 instanceof HoverEnd) {
                    HoverEnd hoverEnd2 = (HoverEnd) event2;
                    snapshotList.remove(hoverEnd2.start);
                } else if (event2 instanceof PressStart) {
                    snapshotList.add(event2);
                } else if (event2 instanceof ProxyHolder) {
                    ProxyHolder proxyHolder2 = (ProxyHolder) event2;
                    snapshotList.remove(proxyHolder2.start);
                } else {
                    if (event2 instanceof PressRelease) {
                        PressRelease pressRelease2 = (PressRelease) event2;
                        snapshotList.remove(pressRelease2.start);
                    }
                }
                return unit;
        }
    }
}
