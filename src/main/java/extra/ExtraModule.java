/*
 * Sets up trace storage and reporting when the SDK initialises. init opens the event database on
 * TraceEventManager and restores the stored event tokens and trace config into TraceManager. Only
 * after that does it start two timers, each first firing 60 s later and then every 60 s.
 * onAppStart asks the server for a fresh config, which ConfigResponseHandler applies to
 * TraceManager. handleAction serves only fun_emo_base_trace, and handleEvent returns null for
 * every event.
 */
package extra;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Timer;

import org.json.JSONObject;

import app.log.Logger;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.sdk.ConfigValue;
import app.sdk.ImplementType;
import app.sdk.ModuleResult;
import app.sdk.SdkModule;
import app.tracking.ConfigResponseHandler;
import app.tracking.ReportTimerTask;
import app.tracking.TraceEventManager;
import app.tracking.TraceManager;
import app.tracking.TraceUploadTask;
import app.util.CommonUtils;

/**
 * The trace module, added by initSdk when emo_sdk_modules names "trace": events of
 * EmoSdkManager.traceEvent go to app.tracking.TraceManager, whose queued rows are uploaded every
 * 60 s.
 */
public class ExtraModule extends SdkModule {

    public static final String TRACE_CONFIG_URL = "https://api.service.example/report/getConfig";

    public ExtraModule() {
    }

    @Override
    public void init(Context context) {
        TraceEventManager eventManager = TraceEventManager.instance;
        // Assigned before the upload timer starts, so every TraceUploadTask run finds the database
        // already open.
        eventManager.database = new TraceEventManager.TraceDatabaseHelper(context, "emo_event_trace_db", null, 1)
                .getWritableDatabase();
        // The last tracking config stands until the server's reply replaces it.
        TraceManager traceManager = TraceManager.instance;
        try {
            // Stored tokens are a JSON object of key to token; the "{}" default adds nothing. A
            // parse failure is only logged, so init still goes on, and tokens copied before the
            // failure stay in place.
            JSONObject tokens = new JSONObject(PrefsStore.getString("emo_sdk_adjust_tokens", "{}"));
            Iterator<String> keys = tokens.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                traceManager.adjustEventTokens.put(key, tokens.optString(key));
            }
        } catch (Throwable e) {
            Logger.logError("ExtraModule adjust tokens:" + Log.getStackTraceString(e));
        }
        // Falls back to an empty JSON array when no config has been stored.
        traceManager.loadTraceConfig(PrefsStore.getString("emo_sdk_adjust_all_tokens_info", "[]"));
        CommonUtils.initAdjust(context);
        // Each java.util.Timer runs its task on its own background thread, not on the main thread.
        eventManager.timer = new Timer();
        eventManager.timer.schedule(new TraceUploadTask(eventManager), 60000L, 60000L);
        traceManager.timer = new Timer();
        traceManager.timer.schedule(new ReportTimerTask(traceManager), 60000L, 60000L);
    }

    @Override
    public void onAppStart(Context context) {
        // The request body is the device info from DeviceInfo.buildDeviceInfo. The reply is handed
        // to ConfigResponseHandler for TraceManager.instance.
        CommonUtils.postRequest(TRACE_CONFIG_URL, DeviceInfo.buildDeviceInfo(context),
                new ConfigResponseHandler(TraceManager.instance));
    }

    @Override
    public ModuleResult handleEvent(String eventName, ConfigValue data) {
        return null;
    }

    @Override
    public ModuleResult handleAction(String eventName, ConfigValue data) {
        // data's string value and map are passed as TraceManager.traceEvent's two arguments. The
        // result carries only HAS_IMPLEMENT_RETURN, and any other action name gets null.
        if ("fun_emo_base_trace".equals(eventName)) {
            TraceManager.traceEvent(data.stringValue, data.map);
            ModuleResult result = new ModuleResult();
            result.type = ImplementType.HAS_IMPLEMENT_RETURN;
            return result;
        }
        return null;
    }
}
