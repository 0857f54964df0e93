/*
 * IO exception type that passes its message, cause and error code unchanged to BaseIoException.
 */
package unnamed;

import java.io.IOException;

public final class ExtendedIoException extends BaseIoException {
    public ExtendedIoException(String message, IOException exception, int errorCode) {
        super(message, exception, errorCode);
    }
}
