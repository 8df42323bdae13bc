// Stand-in for the game framework's model base (com.nf.model.ModelBase): models that are sent to
// JS as text.
package com.nf.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import json.FieldName;

public class ModelBase {

    /**
     * The public fields as a JSON object in single quotes (for a JS string), each under its
     * json.FieldName or its own name; nested models and lists are written out too.
     */
    public String toJSString() {
        return toJson(this).toString().replace("\"", "'");
    }

    private static Object toJson(Object value) {
        if (value instanceof ModelBase) {
            JSONObject json = new JSONObject();
            for (Field field : value.getClass().getFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                FieldName fieldName = field.getAnnotation(FieldName.class);
                try {
                    json.put(fieldName != null ? fieldName.name() : field.getName(), toJson(field.get(value)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
