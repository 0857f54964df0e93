/*
 * Holds per-node state for a modifier node. update records start and end bounds and, while nothing
 * is stored yet, picks a target spec from the layout mode. It then stores a new value built by the
 * current provider factory with two callbacks bound back to this object. getResolvedValue reads
 * that stored value and shifts it by the packed value from density. hasChanged walks to the root
 * node. update and getResolvedValue do nothing, or return null, while the scope is disabled.
 */
package unnamed;

public final class ModifierNodeState {

    public final LayoutScope scope;
    public final ModifierNode state;
    public final ValueProvider density;
    public final StateHolder offsetProvider;
    public final StateHolder defaultSize;
    public Bounds start;
    public Bounds end;
    public ScheduleTarget shape;
    public final ModifierCallback callbackA;
    public final StateHolder sizeHolder;
    public final ModifierCallback callbackB;

    public ModifierNodeState(LayoutScope scope, ModifierNode state,
                             ProviderFactory offsetProvider, ValueProvider density) {
        LayoutMode defaultSize = Defaults.DEFAULT_MODE;
        this.scope = scope;
        this.state = state;
        this.density = density;
        this.offsetProvider = StateFactory.create(offsetProvider);
        this.defaultSize = StateFactory.create(defaultSize);
        this.shape = TargetHolder.DEFAULT;
        this.callbackA = new ModifierCallback(this, (byte) 1);
        this.sizeHolder = StateFactory.create(null);
        this.callbackB = new ModifierCallback(this, (byte) 0);
    }

    public final void update(Bounds start, Bounds end, LayoutMode mode, Bounds providerKey,
                             LayoutLimits parentTransform) {
        if (!this.scope.isEnabled()) {
            return;
        }

        this.start = start;
        this.end = end;

        StateHolder sizeHolder = this.sizeHolder;
        // A spec is chosen only while no value is stored, so later updates keep the first shape
        // even if the mode changes.
        StateValue state = (StateValue) sizeHolder.getValue();
        if (state == null) {
            TargetSpec spec;
            // A null mode falls back to the mode held in defaultSize, which starts as
            // Defaults.DEFAULT_MODE.
            if (mode == null) {
                mode = (LayoutMode) this.defaultSize.getValue();
            }
            // Mode kind 0 gets a spring spec; every other kind gets NoTarget.
            switch (mode.kind) {
                case 0:
                    spec = Springs.spring(0.0F, 0.0F, Easings.DEFAULT, 3);
                    break;
                default:
                    spec = NoTarget.INSTANCE;
                    break;
            }
            this.shape = spec;
        }

        ProviderFactory provider = (ProviderFactory) this.offsetProvider.getValue();
        // The stored value is replaced on every enabled update, even when the bounds have not
        // changed.
        sizeHolder.setValue(
                provider.create(this.callbackA, providerKey, parentTransform, this.callbackB)
        );
    }

    public final boolean isAttached() {
        return (Boolean) this.state.targetState.getValue();
    }

    public final Bounds getResolvedValue() {
        if (!this.scope.isEnabled()) {
            return null;
        }
        StateValue state = (StateValue) this.sizeHolder.getValue();
        if (state == null) {
            return null;
        }
        Bounds offset = (Bounds) state.getValue();
        if (offset == null) {
            return null;
        }
        long scale = ((TimestampEvent) this.density.invoke()).packed;
        // A packed value equal to 0L means no offset, so the bounds are returned untranslated.
        if (!TimestampEvent.isEqual(scale, 0L)) {
            offset = offset.translate(scale);
        }
        return offset;
    }

    public final boolean hasChanged() {
        // Walk up to the root node and compare its current and target state.
        ModifierNode node = this.state;
        while (true) {
            ModifierNode parent = node.parent;
            if (parent == null) {
                return !Equality.areEqual(node.stateHolder.getCurrent(), node.targetState.getValue());
            }
            node = parent;
        }
    }
}
