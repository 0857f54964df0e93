/*
 * Composable body that draws a surface-styled box around content. It resolves the tonal color and
 * the shadow in pixels, then chains surface, semantics and pointer-input modifiers onto the given
 * modifier. It then emits a layout node with a box measure policy and renders content inside it;
 * when the composer reports nothing to render, it skips the rest of the group instead.
 */
package unnamed;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class ComposableContentBlock implements TwoArgFunction {
    public final UiModifier modifier;
    public final ShapeSpec shape;
    public final long color;
    public final float tonalElevation;
    public final AlignmentSpec alignment;
    public final float shadowElevation;
    public final ComposableContent content;

    public ComposableContentBlock(UiModifier modifier, ShapeSpec shape, long color, float tonalElevation, AlignmentSpec alignment, float shadowElevation, ComposableContent content) {
        this.modifier = modifier;
        this.shape = shape;
        this.color = color;
        this.tonalElevation = tonalElevation;
        this.alignment = alignment;
        this.shadowElevation = shadowElevation;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        int changed = (Integer) obj2;
        // Bit 0 of changed, and whether its low two bits differ from 2, decide rendering; a false
        // result leads to skipRest, returning without emitting a node.
        boolean shouldRender = composer.shouldRender(changed & 1, (changed & 3) != 2);
        NoResult unit = NoResult.INSTANCE;
        if (shouldRender) {
            long resolvedColor = SurfaceHelpers.elevatedColor(this.color, this.tonalElevation, composer);
            float shadowPx = ((DensityScope) composer.readLocal(CompositionLocals.density)).toPx(this.shadowElevation);
            UiModifier surfaceModifier = SurfaceHelpers.applySurface(this.modifier, this.shape, resolvedColor, this.alignment, shadowPx);
            // Remembered slots are read in a fixed order, the semantics lambda then the pointer
            // handler; the empty sentinel marks the first composition, when each value is created
            // once and stored.
            Object remembered = composer.getRemembered();
            EmptySentinel empty = ComposerSentinels.empty;
            if (remembered == empty) {
                remembered = new SelectorLambda((byte) 12);
                composer.setRemembered(remembered);
            }
            UiModifier semanticsModifier = SemanticsHelpers.withSemantics(surfaceModifier, false, (OneArgFunction) remembered);
            Object handler = composer.getRemembered();
            if (handler == empty) {
                handler = PointerHandlers.defaultHandler;
                composer.setRemembered(handler);
            }
            UiModifier pointerModifier = PointerInputModifiers.pointerInputWith(semanticsModifier, unit, (PointerInputEventHandler) handler);
            LayoutPolicy policy = BoxPolicies.measurePolicy(UiDefaults.defaultAlignment, true);
            int keyHash = Long.hashCode(composer.keyHash);
            LocalMap locals = composer.localsSnapshot();
            UiModifier materialized = ModifierHelpers.materialize(composer, pointerModifier);
            // Node setup order: begin, create on insertion or reuse otherwise, set policy, locals
            // and key hash, run afterUpdate, then set the materialized modifier.
            composer.beginNode();
            if (composer.isInserting) {
                composer.makeNode(NodeFactories.layoutNode);
            } else {
                composer.reuseNode();
            }
            NodeUpdater.set(UiDefaults.setPolicy, composer, policy);
            NodeUpdater.set(UiDefaults.setLocals, composer, locals);
            Integer boxedKeyHash = keyHash;
            NodeUpdater.set(UiDefaults.setKeyHash, composer, boxedKeyHash);
            NodeUpdater.afterUpdate(composer);
            NodeUpdater.set(UiDefaults.setModifier, composer, materialized);
            // Content renders inside the node configured just above.
            CommonHelpers.renderContent(0, this.content, composer, true);
            return unit;
        }
        composer.skipRest();
        return unit;
    }
}
