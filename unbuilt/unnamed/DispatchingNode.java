/*
 * A node that adds itself to its hub's registry on attach and removes itself on detach. The hub
 * must be set before attach.
 */
package unnamed;

public final class DispatchingNode extends NodeBase implements DispatchTarget {
    public DispatchHub dispatcher;

    @Override
    public final void onAttached() {
        this.dispatcher.registry.add(this);
    }

    @Override
    public final void onDetached() {
        this.dispatcher.registry.remove(this);
    }
}
