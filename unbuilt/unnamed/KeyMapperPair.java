/*
 * Immutable pair of an InputKey and the EventForwarder for it. The constructor sets both fields
 * once without null checks.
 */
package unnamed;

public final class KeyMapperPair {

    public final InputKey key;
    public final EventForwarder mapper;

    public KeyMapperPair(
            final InputKey key,
            final EventForwarder mapper) {
        this.key = key;
        this.mapper = mapper;
    }

}
