/*
 * A closeable session that reports whether it is open and prepares text into cursors.
 */
package unnamed;

public interface DatabaseSession extends AutoCloseable {
    boolean isOpen();

    DbCursor prepare(String text);
}
