/*
 * Immutable holder of two event forwarders as key and value, plus a d20 meta that has no accessor
 * here.
 */
package unnamed;

public final class KeyValueEntry implements mj1 {

    public final EventForwarder key;

    public final EventForwarder value;

    public final d20 meta;

    public KeyValueEntry(EventForwarder key, EventForwarder value, d20 meta) {
        this.key = key;
        this.value = value;
        this.meta = meta;
    }

    @Override
    public final EventForwarder getValue() {
        return value;
    }

    @Override
    public final EventForwarder getKey() {
        return key;
    }
}
