/*
 * Content spec holding an item list and the string passed as style, which ends up in the title
 * field.
 */
package unnamed;

import java.util.ArrayList;

public final class TextItemsSource implements ContentSpec {
    public final ArrayList items;
    public final String title;

    public TextItemsSource(
            final ArrayList items,
            final int columnSpacing,
            final int rowSpacing,
            final String style) {
        this.items = items;
        this.title = style;
    }
}
