/*
 * Holds the full argument set of one DrawInvalidator.render call and replays it each time it is
 * invoked with a ContentSourceScope. The constructor only stores the sixteen values. invoke casts
 * its first argument to the scope and passes the two integer words through Checks.updateFlags. It
 * forwards every other field unchanged and returns Unit, so the same captured arguments can be
 * rendered again with a different scope.
 */
package unnamed;

public final class ContentRenderer implements ContentSource {
    public final boolean enabled;
    public final ContentStyle style;
    public final Function0 leading;
    public final ContentShape layout;
    public final TextStyleSpec start;
    public final TextStyleSpec end;
    public final SpacingSpec spacing;
    public final long startMillis;
    public final long endMillis;
    public final long stepMillis;
    public final RippleSpec ripple;
    public final Function0 trailing;
    public final int maxLines;
    public final PaddingSpec padding;
    public final int flags;
    public final int seed;

    public ContentRenderer(boolean enabled, ContentStyle style, Function0 leading, ContentShape layout, TextStyleSpec start, TextStyleSpec end, SpacingSpec spacing, long startMillis, long endMillis, long stepMillis, RippleSpec ripple, Function0 trailing, int maxLines, PaddingSpec padding, int flags, int seed) {
        this.enabled = enabled;
        this.style = style;
        this.leading = leading;
        this.layout = layout;
        this.start = start;
        this.end = end;
        this.spacing = spacing;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.stepMillis = stepMillis;
        this.ripple = ripple;
        this.trailing = trailing;
        this.maxLines = maxLines;
        this.padding = padding;
        this.flags = flags;
        this.seed = seed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = ((Number) obj2).intValue();
        ContentSourceScope scope = (ContentSourceScope) obj;
        // The lowest bit is forced on before the flags go through Checks.updateFlags, while the
        // seed goes through the same helper without that bit; for example flags 4 becomes 5 before
        // the call.
        int updatedFlags = Checks.updateFlags(this.flags | 1);
        int updatedSeed = Checks.updateFlags(this.seed);
        // The scope is the only per-call input, placed between padding and the adjusted flags, and
        // the result of render is discarded.
        DrawInvalidator.render(this.enabled, this.style, this.leading, this.layout, this.start, this.end, this.spacing, this.startMillis, this.endMillis, this.stepMillis, this.ripple, this.trailing, this.maxLines, this.padding, scope, updatedFlags, updatedSeed);
        return Unit.INSTANCE;
    }
}
