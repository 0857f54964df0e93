/*
 * Declares the operations a text source offers: length, format and index lookups, selection, speed
 * and activation. begin and end default to doing nothing.
 */
package unnamed;

public interface TextSource {
    int length();

    FormatInfo selectedFormat();

    void setSpanned(boolean value);

    int selectedIndex();

    SourceGroup group();

    int indexOf(int index);

    void activate();

    void clear();

    int indexAt(int index);

    FormatInfo formatAt(int index);

    void setSpeed(float speed);

    default void begin() {
    }

    default void end() {
    }
}
