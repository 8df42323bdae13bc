package util;

/**
 * Value type of a remote config entry, told by the suffix of its key (e.g. "app_update_long").
 */
public class ConfigValueTypes {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_LONG = 1;
    public static final int TYPE_DOUBLE = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_JSON = 4;

    public static int typeOf(String key) {
        if (key.endsWith("_long")) {
            return TYPE_LONG;
        }
        if (key.endsWith("_double")) {
            return TYPE_DOUBLE;
        }
        if (key.endsWith("_bool") || key.endsWith("_boolean")) {
            return TYPE_BOOLEAN;
        }
        if (key.endsWith("_json")) {
            return TYPE_JSON;
        }
        return TYPE_STRING;
    }
}
