/*
 * Holds an ordered list of values and renders them as JSON text. The constructors convert
 * collection or array elements through JsonUtil.wrap, while put stores values unchanged. writeTo
 * emits the array and hands each element to JsonUtil.writeValue and JsonUtil.indent, and toString
 * and toIndentedString drive it through a StringWriter.
 */
package app.ads;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class JsonArray implements Iterable<Object> {

    private final ArrayList<Object> values;

    public JsonArray() {
        this.values = new ArrayList<>();
    }

    public JsonArray(Collection<?> collection) {
        // A null collection yields an empty array rather than an error.
        if (collection == null) {
            this.values = new ArrayList<>();
        } else {
            this.values = new ArrayList<>(collection.size());
            Iterator<?> iterator = collection.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                this.values.add(JsonUtil.wrap(item));
            }
        }

    }

    public JsonArray(Object array) {
        this();
        // Any non-array argument is rejected with JsonException; a null argument fails earlier, on
        // getClass.
        if (!array.getClass().isArray()) {
            throw new JsonException("JSONArray initial value should be a string or collection or array.");
        } else {
            int length = Array.getLength(array);
            this.values.ensureCapacity(length);

            for (int index = 0; index < length; ++index) {
                this.put(JsonUtil.wrap(Array.get(array, index)));
            }
        }
    }

    @Override
    public Iterator<Object> iterator() {
        return this.values.iterator();
    }

    public int size() {
        return this.values.size();
    }

    public JsonArray put(Object value) {
        this.values.add(value);
        return this;
    }

    @Override
    public String toString() {
        try {
            return this.toIndentedString(0);
        } catch (Exception e) {
            return null;
        }
    }

    public String toIndentedString(int indentFactor) {
        StringWriter writer = new StringWriter();
        StringBuffer buffer = writer.getBuffer();
        // Locks the writer's own buffer, so the whole array is written under one lock.
        synchronized (buffer) {
            return this.writeTo(writer, indentFactor, 0).toString();
        }
    }

    public Writer writeTo(Writer writer, int indentFactor, int indent) {
        try {
            int length = this.size();
            writer.write(91);
            // A single element is written right after code 91, with no newline or indent, whatever
            // indentFactor is.
            if (length == 1) {
                try {
                    Object value = this.values.get(0);
                    JsonUtil.writeValue(writer, value, indentFactor, indent);
                } catch (Exception e) {
                    throw new JsonException("Unable to write JSONArray value at index: 0", e);
                }
            } else if (length != 0) {
                int newIndent = indent + indentFactor;
                boolean needsComma = false;

                for (int index = 0; index < length; ++index) {
                    // Code 44 goes before every element except the first, so n elements get n-1
                    // separators.
                    if (needsComma) {
                        writer.write(44);
                    }

                    // Code 10 is written only when indentFactor is positive. Elements are indented
                    // to indent + indentFactor, so indent 2 with factor 4 gives 6.
                    if (indentFactor > 0) {
                        writer.write(10);
                    }

                    JsonUtil.indent(writer, newIndent);

                    try {
                        Object value = this.values.get(index);
                        JsonUtil.writeValue(writer, value, indentFactor, newIndent);
                    } catch (Exception e) {
                        throw new JsonException("Unable to write JSONArray value at index: " + index, e);
                    }

                    needsComma = true;
                }

                if (indentFactor > 0) {
                    writer.write(10);
                }

                // Ends at the caller's indent level, so the closing code lines up with the outer
                // position.
                JsonUtil.indent(writer, indent);
            }

            writer.write(93);
            return writer;
        } catch (IOException e) {
            // I/O errors from the writer are rethrown unchecked as JsonException.
            throw new JsonException(e);
        }
    }
}
