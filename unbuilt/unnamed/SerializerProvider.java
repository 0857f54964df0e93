/*
 * Returns the shared bv2.a as the wf1 serializer.
 */
package unnamed;

public final class SerializerProvider {
    public final wf1 serializer() {
        return bv2.a;
    }
}
