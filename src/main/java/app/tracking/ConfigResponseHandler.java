/*
 * Applies the remote tracking config delivered as a field map. The "data" JSON object becomes
 * TraceManager's map from event name to Adjust token. The "pkgReportConfig" string inside
 * "extraData" is stored and passed to TraceManager.loadTraceConfig. The two parts sit in separate
 * try blocks, so a bad field in one still lets the other apply.
 */
package app.tracking;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.log.Logger;
import app.net.PrefsStore;
import app.net.ResultListener;

public class ConfigResponseHandler implements ResultListener {
    public final TraceManager traceManager;
    public ConfigResponseHandler(TraceManager manager) {
        this.traceManager = manager;
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onSuccessMap(Map<String, String> fields) {
        //adjust-tracking-tokens
        try {
            String tokens = fields.get("data");

            // A missing field makes parsing throw; the earlier token map and stored prefs then
            // stay in place.
            JSONObject jsonObject = new JSONObject(tokens);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into their text, so {"open":"a1","n":5} gives
                // open→a1 and n→5.
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
            traceManager.adjustEventTokens = map;
            Logger.logInfo("save emo_sdk_adjust_tokens:" + map);
            PrefsStore.putString("emo_sdk_adjust_tokens", new JSONObject(map).toString());
        } catch (Throwable e) {
            Logger.logError(Log.getStackTraceString(e));
        }

        try {
            String extraData = fields.get("extraData");
            JSONObject jsonObject = new JSONObject(extraData);
            // A missing key yields an empty string, which is still stored; loadTraceConfig then
            // fails to parse it and keeps its previous lists.
            String pkgReportConfig = jsonObject.optString("pkgReportConfig");
            PrefsStore.putString("emo_sdk_adjust_all_tokens_info", pkgReportConfig);
            traceManager.loadTraceConfig(pkgReportConfig);
        } catch (Throwable e) {
            Logger.logError(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onError(int code, String msg) {

    }
}
