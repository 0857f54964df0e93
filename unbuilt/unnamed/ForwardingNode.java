/*
 * A node that hands each received mh1 event unchanged to its forwarder's b method.
 */
package unnamed;

public final class ForwardingNode extends NodeBase implements EventReceiver {
    public EventForwarder forwarder;

    @Override // unnamed.EventReceiver
    public final void forwardEvent(mh1 event) {
        this.forwarder.b(event);
    }
}
