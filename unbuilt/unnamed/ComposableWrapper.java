/*
 * Builds a click-handling UiModifier inside a replace group. A SuspendCollector kept in the
 * composer's remembered slot goes first to IndicationModifiers.apply with the indication spec. The
 * same collector, with the enabled flag, role and callback, then goes to a ClickHandlerElement
 * chained after it.
 */
package unnamed;

/** Builds a clickable modifier that remembers its interaction source. */
public final class ComposableWrapper implements ActionHandler {
    public final ClickRole shape;

    public final IndicationSpec key;

    public final ValueProvider content;

    public final boolean enabled;


    public ComposableWrapper(IndicationSpec key,boolean enabled, ClickRole shape, ValueProvider content) {
        this.key = key;
        this.enabled = enabled;
        this.shape = shape;
        this.content = content;
    }


    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        SlotComposer composer = (SlotComposer)p2;
        composer.startReplaceGroup(-1525724089);

        // On the first run the slot holds EmptyMarker.EMPTY, so a collector comes from
        // CommonUtil.rememberCollector. On later runs the stored one is used, so both modifiers
        // get the same instance.
        Object remembered = composer.rememberedValue();
        SuspendCollector GLOBAL_STYLE_CLASS = (SuspendCollector) (remembered == EmptyMarker.EMPTY
                ? CommonUtil.rememberCollector(composer)
                : remembered);

        UiModifier actions = IndicationModifiers.apply(EmptyModifier.INSTANCE, GLOBAL_STYLE_CLASS, key);


        UiModifier queries = actions.then(new ClickHandlerElement(GLOBAL_STYLE_CLASS, null, false, enabled, null, shape, content));
        // Closes the group opened by startReplaceGroup; the two calls must stay paired on every
        // path.
        composer.endGroup(false);
        return queries;
    }
}
