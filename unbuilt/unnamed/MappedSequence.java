/*
 * A lazy sequence over a seed and a producer. Kind 0 makes iterator return a generating iterator,
 * and any other kind returns a transforming one. Each call builds a new iterator over this same
 * object.
 */
package unnamed;

import java.util.Iterator;

public final class MappedSequence implements ItemSequence {
    public final byte kind;
    public final Object seed;
    public final EventForwarder producer;

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return new GeneratingIterator(this);
            default:
                return new TransformingIterator(this);
        }
    }

    public MappedSequence(Object obj, EventForwarder eventForwarder, byte kind) {
        this.kind = kind;
        this.seed = obj;
        this.producer = eventForwarder;
    }
}
