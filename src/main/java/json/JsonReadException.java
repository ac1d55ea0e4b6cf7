package json;

/**
 * Thrown when JSON text cannot be read.
 */
public final class JsonReadException extends Exception {

    /**
     * The message comes from the cause, so a cause with no message gives a null message, and a
     * null cause throws NullPointerException here.
     */
    public JsonReadException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
