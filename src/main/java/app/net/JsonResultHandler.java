package app.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.log.Logger;
import app.util.CommonUtils;

/**
 * Turns a JSON response body into ResultListener calls. An empty or unparsable body gives
 * onError(-1, ""), a non-zero "code" gives onError(code, msg). Otherwise onSuccessMap gets every
 * top-level field as text, plus the payload under CallbackUtil.RESULT_KEY: the whole body when
 * payloadKey is null, else the value of payloadKey[0] (e.g. "data").
 */
public class JsonResultHandler implements StringCallback {
    public final ResultListener listener;
    public final String[] payloadKey;

    public JsonResultHandler(ResultListener listener, String[] payloadKey) {
        this.listener = listener;
        this.payloadKey = payloadKey;
    }

    @Override
    public void onResult(String body) {
        JSONObject json = null;
        try {
            if (!TextUtils.isEmpty(body)) {
                json = new JSONObject(body);
            }
        } catch (Throwable e) {
            Logger.logError("JsonResultHandler bad body:" + body);
        }
        if (json == null) {
            listener.onError(-1, "");
            return;
        }
        int code = json.optInt("code", 0);
        if (code != 0) {
            listener.onError(code, json.optString("msg", ""));
            return;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, CommonUtils.getJsonValueAsString(json, key));
        }
        map.put(CallbackUtil.RESULT_KEY, payloadKey == null ? body : CommonUtils.getJsonValueAsString(json, payloadKey[0]));
        listener.onSuccessMap(map);
    }
}
