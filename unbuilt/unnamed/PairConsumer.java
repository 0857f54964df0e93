/*
 * Forwards one value to two EventForwarders in turn and returns Unit.
 */
package unnamed;

public final class PairConsumer implements EventForwarder {
    public final byte mode;
    public final EventForwarder first;
    public final EventForwarder second;

    public PairConsumer(EventForwarder first, EventForwarder second, byte mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object forward(Object value) {
        byte mode = this.mode;
        Unit unit = Unit.INSTANCE;

        EventForwarder second = this.second;
        EventForwarder first = this.first;

        // Every mode value takes the same path: first receives the value before second, and the
        // return values of both are dropped.
        switch (mode) {
            case 0: {
                first.forward(value);
                second.forward(value);
                break;
            }
            default: {
                first.forward(value);
                second.forward(value);
                break;
            }
        }

        return unit;
    }
}
