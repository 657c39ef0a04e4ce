/*
 * Bridges this package's JsonArray and JsonSerializable with org.json. wrap leaves those two types
 * as they are and passes everything else to JSONObject.wrap. writeValue prints any value to a
 * Writer as JSON text.
 */
package app.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;

/**
 * Value helpers of JsonArray, after org.json's JSONObject.
 */
class JsonUtil {

    static Object wrap(Object value) {
        return value instanceof JsonArray || value instanceof JsonSerializable ? value : JSONObject.wrap(value);
    }

    static void writeValue(Writer writer, Object value, int indentFactor, int indent)
            throws IOException, JSONException {
        // The package's own types are checked first, so they are written by their own methods
        // rather than as quoted strings.
        if (value instanceof JsonArray) {
            ((JsonArray) value).writeTo(writer, indentFactor, indent);
        } else if (value instanceof JsonSerializable) {
            writer.write(((JsonSerializable) value).toJsonString());
        } else if (value instanceof JSONObject) {
            // An indentFactor of 0 or less gives compact output.
            writer.write(indentFactor > 0 ? ((JSONObject) value).toString(indentFactor) : value.toString());
        } else if (value instanceof JSONArray) {
            writer.write(indentFactor > 0 ? ((JSONArray) value).toString(indentFactor) : value.toString());
        } else if (value == null || value instanceof Number || value instanceof Boolean || value == JSONObject.NULL) {
            // Numbers, booleans and JSONObject.NULL are written bare, and a Java null prints as
            // the word null.
            writer.write(String.valueOf(value));
        } else {
            // Anything else is written as the quoted, escaped form of its toString.
            writer.write(JSONObject.quote(value.toString()));
        }
    }

    static void indent(Writer writer, int indent) throws IOException {
        // Writes one space per step; zero or a negative count writes nothing.
        for (int i = 0; i < indent; i++) {
            writer.write(' ');
        }
    }
}
