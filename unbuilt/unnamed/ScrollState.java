/*
 * Holds a scroll position as observable int state, along with a maximum offset and derived flags
 * for scrolling backward and forward. Raw deltas and scroll sessions all go through one delta
 * scroller built over a lambda on this state. A static saver is built from a saving and a
 * restoring function.
 */
package unnamed;

/**
 * State of the scroll position.
 */
public final class ScrollState implements Scrollable {
    public static final StateSaver k;
    public final IntState offset;
    public final IntState b;
    public final IntState c;
    public final BoolState d;
    public final InteractionTracker e;
    public final IntState maxValue;
    public final DerivedValue canScrollBackward;
    public final DerivedValue canScrollForward;
    public final DeltaScroller scroll;
    public float g;

    @Override
    public final float dispatchRawDelta(float delta) {
        return this.scroll.dispatch(delta);
    }

    @Override
    public final boolean isScrolling() {
        return this.scroll.isActive();
    }

    /**
     * Whether the container can currently scroll backward.
     */
    @Override
    public final boolean canScrollBackward() {
        return ((Boolean) this.canScrollBackward.getValue()).booleanValue();
    }

    /**
     * Whether the container can currently scroll forward.
     */
    @Override
    public final boolean canScrollForward() {
        return ((Boolean) this.canScrollForward.getValue()).booleanValue();
    }

    public ScrollState(int offset) {
        this.offset = new IntState(offset);
        this.b = new IntState(0);
        this.c = new IntState(0);
        this.d = Checks.mutableState(Boolean.FALSE);
        this.e = new InteractionTracker();
        // The maximum starts at Integer.MAX_VALUE, so offsets are not clamped until setMaxOffset
        // supplies a smaller bound.
        this.maxValue = new IntState(Integer.MAX_VALUE);
        this.scroll = new DeltaScroller(new DeltaLambda(this, (byte) 25));
        this.canScrollBackward = DerivedStates.derived(new ScrollCheck(this, (byte) 0));
        this.canScrollForward = DerivedStates.derived(new ScrollCheck(this, (byte) 1));
    }

    @Override
    public final Object scrollBy(ScrollPriority priority, ContentSource contentSource, ScopedNode scopedNode) {
        Object result = this.scroll.scroll(priority, contentSource, scopedNode);
        // The suspended marker is passed straight back so the caller suspends. Any completed
        // result is reported as Unit instead.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.a;
    }

    public final void setMaxOffset(int max) {
        IntState offsetState = this.offset;
        // The new maximum is stored first, then the offset is clamped down to it. For example,
        // offset 500 with a new maximum of 300 becomes 300, and an offset of 200 stays 200.
        this.maxValue.set(max);
        StateSnapshot snapshot = StateSnapshots.current();
        EventForwarder eventForwarder = null;
        if (snapshot != null) {
            eventForwarder = snapshot.readObserver();
        }
        // The offset is read and written with read observation switched off, so this clamp does
        // not subscribe the current snapshot's observer to the offset. The finally block restores
        // the previous snapshot even if the body throws.
        StateSnapshot previous = StateSnapshots.enterNonObservable(snapshot);
        try {
            if (offsetState.get() > max) {
                offsetState.set(max);
            }
        } finally {
            StateSnapshots.exitNonObservable(snapshot, previous, eventForwarder);
        }
    }

    static {
        SavingFunction saving = new SavingFunction((byte) 6);
        RestoringFunction restoring = new RestoringFunction((byte) 28);
        k = new StateSaver(saving, restoring, (byte) 13);
    }
}
