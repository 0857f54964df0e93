/*
 * Checked exception passing its message and cause straight to Exception.
 */
package unnamed;

public final class WrappedException extends Exception {
  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }
}
