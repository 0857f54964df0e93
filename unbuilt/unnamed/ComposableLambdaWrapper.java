/*
 * Stores the arguments of one ContentComposables.draw call so the call can be replayed through the
 * two-argument invoke, which casts its first argument to the composer and ignores the second.
 */
package unnamed;

/** Restarts the content composable with the captured arguments. */
public final class ComposableLambdaWrapper implements ContentSource {

    public final ContentState state;

    public final ValueProvider content;

    public final long key;

    public final ContentModifier modifier;

    public final int flags;


    public ComposableLambdaWrapper(
            ValueProvider content,
            long key,
            ContentState state,
            ContentModifier modifier,
            int flags) {
        this.content = content;
        this.key = key;
        this.state = state;
        this.modifier = modifier;
        this.flags = flags;
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        // Bit 0x01 is set on the stored flags before they pass through
        // ComposeFlags.updateChangedFlags, so stored flags 0x04 reach it as 0x05.
        ContentComposables.draw(this.content, this.key, this.state, this.modifier, (SlotComposer)p1, ComposeFlags.updateChangedFlags(this.flags | 0x01));
        return UnitValue.INSTANCE;
    }
}
