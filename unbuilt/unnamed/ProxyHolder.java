/*
 * Holds one tk2 source, fixed at construction, for vk2.
 */
package unnamed;

public final class ProxyHolder implements vk2 {

    public final tk2 source;

    public ProxyHolder(tk2 source) {
        this.source = source;
    }
}
