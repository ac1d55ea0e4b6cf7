package parsing;

import json.JsonReadException;
import json.JsonTokenReader;

/**
 * Reads a point from JSON.
 */
public interface ValueParser {
    /**
     * The result is typed as Object, so callers cast it. Malformed JSON throws JsonReadException.
     */
    Object readPoint(JsonTokenReader reader, float scale) throws JsonReadException;
}
