/*
 * Builds one shared text style by copying the base style with a line-height spec that uses the
 * preset alignment and zero values.
 */
package unnamed;

/**
 * Shared default text style.
 */
public abstract class DefaultTextStyles {
    public static final TextStyleSpec DEFAULT;

    static {
        LineHeightSpec textStyle = new LineHeightSpec(LineAlignment.PRESET, 0, 0);
        DEFAULT = TextStyleSpec.copyOf(TextStyleSpec.BASE, 0L, 0L, null, null, 0L, 0L, textStyle, 15204351);
    }
}
