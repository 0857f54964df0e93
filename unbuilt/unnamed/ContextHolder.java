/*
 * Immutable holder that carries one ir0 context value, set at construction.
 */
package unnamed;

public final class ContextHolder {
    public final ir0 context;

    public ContextHolder(ir0 context) {
        this.context = context;
    }
}
