/*
 * Passes each dispatched event to the target forwarder first, then calls a on the event.
 */
package unnamed;

public final class ActionDispatcher extends NodeBase implements EventReceiver {

    public EventForwarder target;

    @Override
    public final void onDispatch(mh1 event) {
        EventForwarder forwarder = target;
        forwarder.b(event);
        event.a();
    }
}
