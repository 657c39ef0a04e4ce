/*
 * Unchecked exception for JSON failures; the cause-only constructor reuses the cause's message as
 * its own.
 */
package app.ads;

public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
