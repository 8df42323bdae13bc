package json;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A JSON object; nested objects come back as JsonObject, other values as org.json gives them.
 */
public class JsonObject {
    private final JSONObject json;

    public JsonObject() {
        this(new JSONObject());
    }

    public JsonObject(JSONObject json) {
        this.json = json;
    }

    public Set<String> keySet() {
        Set<String> keys = new LinkedHashSet<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    /** The value under key, or null when there is none. */
    public Object get(String key) {
        Object value = json.opt(key);
        return value instanceof JSONObject ? new JsonObject((JSONObject) value) : value;
    }

    /** The object under key, or null when there is none or it is not an object. */
    public JsonObject getJsonObject(String key) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : new JsonObject(value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
