package json;

import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads JSON text token by token. Tokens are numbered by their position in the order
 * BEGIN_ARRAY = 1, END_ARRAY, BEGIN_OBJECT = 3, END_OBJECT, NAME, STRING, NUMBER = 7, BOOLEAN,
 * NULL, END_DOCUMENT = 10. Malformed text and a token other than the one asked for throw
 * {@link JsonReadException}.
 */
public final class JsonTokenReader {
    /**
     * Holds the whole text from the start; this class never closes the reader.
     */
    private final JsonReader reader;

    public JsonTokenReader(String json) {
        this.reader = new JsonReader(new StringReader(json));
    }

    /** One read of the underlying reader. */
    private interface Step<T> {
        T run() throws IOException;
    }

    /**
     * Every read goes through here. IOException, and runtime errors such as IllegalStateException
     * for a token other than the one asked for, reach callers only as JsonReadException.
     */
    private static <T> T read(Step<T> step) throws JsonReadException {
        try {
            return step.run();
        } catch (IOException | RuntimeException e) {
            throw new JsonReadException(e);
        }
    }

    public int peekToken() throws JsonReadException {
        // JsonToken ordinals start at 0, so adding 1 gives the numbering in the class comment:
        // BEGIN_ARRAY has ordinal 0 and becomes token 1.
        return read(() -> reader.peek().ordinal() + 1);
    }

    public void beginArray() throws JsonReadException {
        read(() -> { reader.beginArray(); return null; });
    }

    public void endArray() throws JsonReadException {
        read(() -> { reader.endArray(); return null; });
    }

    public void beginObject() throws JsonReadException {
        read(() -> { reader.beginObject(); return null; });
    }

    public void endObject() throws JsonReadException {
        read(() -> { reader.endObject(); return null; });
    }

    public String nextName() throws JsonReadException {
        return read(reader::nextName);
    }

    /** Reads a number, or a string that holds one. */
    public double nextDouble() throws JsonReadException {
        // A quoted number such as "2.5" is also read. A string that holds no number fails with
        // NumberFormatException, which reaches the caller as JsonReadException.
        return read(reader::nextDouble);
    }

    /** Whether the current array or object has another element. */
    public boolean hasNext() throws JsonReadException {
        // Callers loop on this and then call endArray or endObject.
        return read(reader::hasNext);
    }

    public void skipValue() throws JsonReadException {
        // Skips a whole value, nested ones included, so the caller stays at the same depth.
        read(() -> { reader.skipValue(); return null; });
    }
}
