package common;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import json.FieldName;

/**
 * Fills a new object's public fields from JSON; a field is read under its FieldName, else its own
 * name. Keys the JSON lacks leave the field's default.
 */
public class FormHolder {

    /**
     * json is JSON text or an object whose toString() is JSON text (json.JsonObject,
     * org.json.JSONObject). Returns null when the text does not parse.
     */
    public static <T> T fromJson(Object json, Class<T> cls) {
        try {
            JSONObject source = new JSONObject(String.valueOf(json));
            T target = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                FieldName fieldName = field.getAnnotation(FieldName.class);
                String key = fieldName != null ? fieldName.name() : field.getName();
                if (source.isNull(key)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(target, source.getInt(key));
                } else if (type == long.class || type == Long.class) {
                    field.set(target, source.getLong(key));
                } else if (type == double.class || type == Double.class) {
                    field.set(target, source.getDouble(key));
                } else if (type == float.class || type == Float.class) {
                    field.set(target, (float) source.getDouble(key));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(target, source.getBoolean(key));
                } else if (type == String.class) {
                    field.set(target, source.getString(key));
                }
            }
            return target;
        } catch (Exception e) {
            Logger.logError("nf_common_lib", "fromJson " + cls.getSimpleName() + " failed: " + e);
            return null;
        }
    }
}
