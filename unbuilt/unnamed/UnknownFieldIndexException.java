/*
 * Error whose message names the index, such as "An unknown field for index 7".
 */
package unnamed;

public final class UnknownFieldIndexException extends SerializationError {
    public UnknownFieldIndexException(int i) {
        super(Strings.concat("An unknown field for index ", i));
    }
}
