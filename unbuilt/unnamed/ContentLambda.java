/*
 * A composable lambda with two modes. Mode 0 renders a wrapper whose content is a remembered
 * mode-1 lambda over the same parent and body. Mode 1 renders the inner content from the parent's
 * value and the body. In both modes the composer skips the group when the flags say nothing needs
 * to run.
 */
package unnamed;

public final class ContentLambda implements ContentSource {
    public final byte kind;
    public final ContentModel parent;
    public final ContentBody content;

    @Override
    public final Object invoke(Object obj, Object flags) {
        byte kind = this.kind;
        Unit unit = Unit.a;
        ContentBody content = this.content;
        ContentModel parent = this.parent;
        UiComposer composer = (UiComposer) obj;
        int intValue = (Integer) flags;
        switch (kind) {
            case 0:
                // The group runs depending on bit 0 of the flags and on whether the low two bits
                // differ from 2. Otherwise the composer skips the rest of the group.
                if (composer.shouldRun(intValue & 1, (intValue & 3) != 2)) {
                    // Builds the nested mode-1 lambda over the same parent and body and passes it
                    // through remember with a fixed key before rendering.
                    ContentWrapper.render(ComposableLambdas.remember(-241536773, new ContentLambda(parent, content, (byte) 1), composer), composer, 6);
                } else {
                    composer.skipRest();
                }
                return unit;
            default:
                if (composer.shouldRun(intValue & 1, (intValue & 3) != 2)) {
                    InnerContent.render(parent.value, content, composer, 0);
                } else {
                    composer.skipRest();
                }
                return unit;
        }
    }

    public ContentLambda(ContentModel parent, ContentBody content, byte kind) {
        this.kind = kind;
        this.parent = parent;
        this.content = content;
    }
}
