/*
 * Keeps one PresenterFlow per composer slot and rebuilds it only when one of its inputs changes.
 */
package unnamed;

public abstract class ComposeHelpers {
    public static final EventChannel DefaultChannel = Channels.createChannel(0, 7, null);
    public static final KeyMarker EmptyKey = new KeyMarker((byte) 2);

    static {
        StdlibUtils.ensureInitialized();
    }

    public static PresenterFlow rememberPresenter(PresenterSource source, PresenterAction action,
        EventSource channel, UiComposer composer, int flags) {
        // Flag value 4 replaces the given channel with the shared DefaultChannel.
        if ((flags & 4) != 0) {
            channel = DefaultChannel;
        }

        Scope scope = (Scope) composer.consume(Locals.SCOPE);
        // The non-short-circuit | makes every changed() call run, even after one of them returns
        // true.
        boolean changed = composer.changed(scope) | composer.changed(source) | composer.changed(action)
            | composer.changed(channel);
        Object value = composer.nextSlot();
        // A new flow is built and stored when any input changed or the slot is still empty.
        // Otherwise the cached flow is returned.
        if (changed || value == SlotMarkers.EMPTY) {
            TaskDispatcher dispatcher = Channels.defaultDispatcher;
            ScopeHolder holder = new ScopeHolder(scope, (byte) 0);
            ProducerBlock block = new ProducerBlock(source, action, holder, (byte) 2);
            value = new PresenterFlow(block, dispatcher, channel);
            composer.updateValue(value);
        }
        return (PresenterFlow) value;
    }
}
