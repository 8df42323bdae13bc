/*
 * Posts device and attribution data to a backend endpoint and stores the switch state and config
 * that come back. pushTrackingInfo builds the request. On success it records the attribution
 * snapshot it sent, lets applySwitchConfig store the "gf_kaiw" flag and ltv levels, hands the raw
 * response to the module manager, and then tells the caller. On both success and error it posts
 * the current switch state through ModuleManager. pushWithRetry keeps calling pushTrackingInfo
 * through PushRetryTask until a request succeeds. Debug mode forces the switch on in both
 * applySwitchConfig and isSwitchOn.
 */
package sdk.switches;

import android.os.Handler;
import android.util.Log;

import app.bridge.ModuleManager;
import app.log.Logger;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.sdk.ConfigValue;
import app.util.CommonUtils;

import com.beldetia.emosdk.EmoSdkManager;

import app.config.DebugSwitches;
import app.config.SdkConfig;

import org.json.JSONObject;

import attribution.AttributionInfo;

public class SwitchTracker {

    public static final SwitchTracker INSTANCE = new SwitchTracker();

    public static String getMmoUrl() {
        if (DebugSwitches.INSTANCE.earnUrl == null || DebugSwitches.INSTANCE.earnUrl.length() <= 0) {
            return "https://api.backend.example/mmo";
        } else {
            return DebugSwitches.INSTANCE.earnUrl + "/mmo";
        }
    }

    public static void applySwitchConfig(JSONObject response) {
        try {

            String gfKaiwEnabled = response.optString("gf_kaiw");
            // The trace event uses the value the server sent, before the debug override below, so
            // debug runs still trace what the backend returned. A missing key gives "" from
            // optString, which counts as off.
            String switchEvent = gfKaiwEnabled.equals("1") ? "mmo_switch_on" : "mmo_switch_off";
            EmoSdkManager.traceEvent(switchEvent);
            if (isDebug()) {
                gfKaiwEnabled = "1";
            }
            boolean currentGfKaiwFlag = PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false);
            // The flag is written and the switch-change function called only when the value
            // differs from the stored one, so repeated identical responses trigger nothing.
            if (currentGfKaiwFlag != gfKaiwEnabled.equals("1")) {
                PrefsStore.putBoolean("emo_sdk_function_gf_kaiw", gfKaiwEnabled.equals("1"));

                ConfigValue configValue = new ConfigValue();
                ModuleManager.INSTANCE.callFunction("back_emo_base_on_earn_get_switch_change",
                        configValue);
            }
            // 保存 ltv 数据
            PrefsStore.putString(
                    "emo_firebase_ad_ltv_levels",
                    response.optString("emo_firebase_ad_ltv_levels", "[]")
            );
        } catch (Throwable throwable) {
            // A failure at any step is logged and swallowed, and the steps after it are skipped,
            // so the ltv levels may be left unsaved.
            Logger.logError(Log.getStackTraceString(throwable));
        }
    }

    public static void pushTrackingInfo(ResultListener callback) {
        final String url = getMmoUrl() + "/userinfo/pushUserInfo2";
        JSONObject info = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);
        AttributionInfo attributionInfo = AttributionInfo.INSTANCE;
        attributionInfo.enabled = true;

        AttributionInfo.AttributionSnapshot snapshot = attributionInfo.snapshot();
        String currentTrackingInfo = snapshot.toString();
        // The saved toString of the last pushed snapshot is compared with the current one. If they
        // are equal, the attribution fields are left out and hasAttribution stays 0. The default
        // "0||0|" applies when nothing has been saved yet.
        String lastTrackingInfo =
                PrefsStore.getString("emo_last_tracking_info", "0||0|");
        boolean needPush = !lastTrackingInfo.equals(currentTrackingInfo);
        // 只上报尚未上报过的归因信息
        final AttributionInfo.AttributionSnapshot lastSnapshot = needPush ? snapshot : null;
        try {
            info.put("apiVersion", "1");
            info.put("hasAttribution", 0);
            if (needPush) {
                // Integer division by 1000 drops the remainder, so 12345 becomes 12.
                info.put("adjustTime", lastSnapshot.adjustTime / 1000L);
                info.put("facebookTime", lastSnapshot.facebookTime / 1000L);
                info.put("adjustInfo", lastSnapshot.adjustInfo);
                info.put("facebookInfo", lastSnapshot.facebookInfo);
                info.put("hasAttribution", 1);
            }
        } catch (Throwable ignored) {
        }
        // A JSON error above still sends the request, carrying whatever fields were added before
        // it.
        CommonUtils.postRequest(url, info, new ResultListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The snapshot is saved only after a successful response. After a failed
                    // request the old value stays, so the same attribution is sent again next
                    // time.
                    if (lastSnapshot != null) {
                        PrefsStore.putString("emo_last_tracking_info",
                                lastSnapshot.toString());
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    applySwitchConfig(jsonObject);
                    ConfigValue configValue = new ConfigValue(response);
                    // 保存后端返回的配置数据。
                    ModuleManager.INSTANCE.callFunction("fun_emo_base_guide_flows_save_config_info",
                            configValue);
                    callback.onSuccess(response);
                } catch (Throwable throwable) {
                    // A parse or handling failure reaches the caller as code -1 with an empty
                    // message.
                    callback.onError(-1, "");
                    Logger.logError(Log.getStackTraceString(throwable));
                }
                // This runs after the try block in every case. The state is read from prefs after
                // applySwitchConfig may have changed it.
                ConfigValue configValue = new ConfigValue(isSwitchOn());
                ModuleManager.INSTANCE.postCallBack("back_emo_base_on_earn_get_switch_success", configValue);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
                ConfigValue configValue = new ConfigValue(isSwitchOn());
                ModuleManager.INSTANCE.postCallBack("back_emo_base_on_earn_get_switch_success", configValue);
            }

        });
    }

    public static boolean isDebug() {
        // Either the debug switch or the SDK config's earn model flag turns debug on.
        return (DebugSwitches.INSTANCE.earnDebugEnabled || SdkConfig.INSTANCE.earnModel);
    }

    public static boolean isSwitchOn() {
        if (isDebug()) {
            return true;
        }
        return PrefsStore.getBoolean("emo_sdk_function_gf_kaiw", false);
    }

    /**
     * Each failure schedules another attempt 5 seconds later, with no limit on attempts, and the
     * first success ends the chain. new Handler() binds to the looper of the thread that delivers
     * onError.
     */
    public void pushWithRetry() {
        pushTrackingInfo(new ResultListener() {
            @Override
            public void onSuccess(String response) {
                // 不做处理
            }

            @Override
            public void onError(int code, String msg) {
                // 5 秒后重新发起请求。
                new Handler().postDelayed(new PushRetryTask(SwitchTracker.this), 5 * 1000L);
            }
        });
    }

}
