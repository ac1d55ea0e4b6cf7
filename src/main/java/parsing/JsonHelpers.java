package parsing;

import android.graphics.PointF;

import json.JsonReadException;
import json.JsonTokenReader;

/**
 * JSON reading helpers.
 */
public final class JsonHelpers {

    /**
     * Reads a point written as [x, y] or {"x": .., "y": ..}, both coordinates multiplied by
     * scale. Further array values and other object names are skipped.
     */
    public static PointF toPoint(JsonTokenReader reader, float scale) throws JsonReadException {
        float x = 0f;
        float y = 0f;
        // Token 1 is BEGIN_ARRAY. Any other token is read as an object, so a bare number fails in
        // beginObject with JsonReadException.
        if (reader.peekToken() == 1) {
            reader.beginArray();
            // The array needs at least two numbers: [2] fails at the second read with
            // JsonReadException.
            x = (float) reader.nextDouble();
            y = (float) reader.nextDouble();
            // Extra values, such as the 9 and 10 of [2, 3, 9, 10], are skipped so that endArray
            // finds the closing bracket.
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        } else {
            // Names may come in any order. A missing x or y stays 0, and when a name repeats, the
            // last value wins.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("x")) {
                    x = (float) reader.nextDouble();
                } else if (name.equals("y")) {
                    y = (float) reader.nextDouble();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        // Both coordinates are scaled. For example, [2, 3] with scale 1.5 gives (3, 4.5).
        return new PointF(x * scale, y * scale);
    }
}
