package app.net;

import java.util.Map;

/**
 * Result of a JSON request (see JsonResultHandler). The handler calls onSuccessMap with the
 * response's top-level fields; by default that hands the payload on to onSuccess.
 */
public interface ResultListener {
    void onSuccess(String result);

    void onError(int code, String msg);

    default void onSuccessMap(Map<String, String> map) {
        CallbackUtil.dispatchResult(this, map);
    }
}
