/*
 * Builds a one-line record from any object by reflection. The constructor walks the class chain
 * once and caches the instance fields. encode then reads those fields for each entity and, when
 * asked, uploads the line before returning it.
 */
package app.ads;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes an entity as one line: its field values in declared order, base class first, joined by
 * the separator; null is written as empty. When uploadNow is set the line is also sent.
 */
public class EntityEncoder<T> {

    private final List<Field> fields = new ArrayList<>();
    private final String separator;
    private final LogUploader uploader;
    private final boolean uploadNow;

    public EntityEncoder(Class<T> type, String separator, LogUploader uploader, boolean uploadNow) {
        this.separator = separator;
        this.uploader = uploader;
        this.uploadNow = uploadNow;
        addFields(type);
    }

    private void addFields(Class<?> type) {
        // Stops at Object, or at null for interfaces and primitive types, so the recursion ends.
        if (type == null || type == Object.class) {
            return;
        }
        // Recursing first puts superclass fields before the subclass's, so StatsEntity's
        // protocolId and funId lead every NinetyOneEntity line.
        addFields(type.getSuperclass());
        for (Field field : type.getDeclaredFields()) {
            // Static and synthetic fields are skipped. Private fields are made readable once here,
            // not on every encode.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
    }

    public String encode(T entity) throws Exception {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                line.append(separator);
            }
            Object value = fields.get(i).get(entity);
            // A null value leaves an empty slot, so the number of columns stays fixed: values a,
            // null, c with separator S give aSSc.
            line.append(value == null ? "" : value);
        }
        if (uploadNow) {
            // If the upload throws, the exception propagates and no line is returned.
            uploader.upload(line.toString());
        }
        return line.toString();
    }
}
