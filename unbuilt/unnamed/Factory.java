/*
 * cg0 subtype that builds an object from a receiver, an argument and an s60 continuation.
 */
package unnamed;

public interface Factory extends cg0 {
    public abstract Object create(o52 receiver, m2 argument, s60 continuation);
}
