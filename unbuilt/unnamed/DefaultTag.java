/*
 * A named-key subclass with one shared default instance, which has no name and kind 2.
 */
package unnamed;

public final class DefaultTag extends NamedKey {
    public static final DefaultTag DEFAULT;

    static {
        DefaultTag defaultTag = new DefaultTag((String) null, (byte) 2);
        DEFAULT = defaultTag;
    }

    public DefaultTag(String str, byte kind) {
        super(str, kind);
    }
}
