package app.net;

import java.util.Map;

public class CallbackUtil {
    /**
     * Key under which JsonResultHandler puts the payload meant for onSuccess.
     */
    public static final String RESULT_KEY = "__result";

    /**
     * Hands the payload of a response map to the listener's onSuccess.
     */
    public static void dispatchResult(ResultListener listener, Map map) {
        listener.onSuccess((String) map.get(RESULT_KEY));
    }
}
