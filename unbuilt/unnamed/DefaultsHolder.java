/*
 * Holds one shared SharedHandler instance created from the byte 14.
 */
package unnamed;

public final class DefaultsHolder {

    public static final SharedHandler DEFAULT_STYLE = new SharedHandler((byte) 14);
}
