/*
 * Callback pair that receives nz2 snapshot events and du1 updates.
 */
package unnamed;

public interface EventListener {
    public abstract void onSnapshot(nz2 event);

    public abstract void onUpdate(du1 update);
}
