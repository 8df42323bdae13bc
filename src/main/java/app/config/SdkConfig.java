package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.bridge.ModuleManager;
import app.log.Logger;
import app.util.CommonUtils;

/**
 * Settings the app ships: booleans as application meta-data (readBoolean) and the JSON asset
 * emo_sdk_config.json (loadConfig). Filled in by SdkSchemeModule.init.
 */
public class SdkConfig {
    public static final SdkConfig INSTANCE = new SdkConfig();

    /** "guideflows" in emo_sdk_modules: starts HelperModule. */
    public boolean guideFlowsEnabled;
    /** "trace" in emo_sdk_modules: starts ExtraModule. */
    public boolean traceEnabled;
    /** Meta-data emo_sdk_can_log: the SDK logs. */
    public boolean canLog;
    /** Meta-data emo_sdk_earn_model: the earn switch is always on. */
    public boolean earnModel;
    /** "can" when the SDK may log (set by applyConfig). */
    public String mode = "";
    public String channel = "";
    public String pn = "";
    public String adjustAppToken = "";
    public String orientation = "";

    /**
     * Reads a boolean meta-data entry of the application; def when it is missing.
     */
    public boolean readBoolean(String key, Context context, boolean def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? def : info.metaData.getBoolean(key, def);
        } catch (Throwable e) {
            Logger.logError("SdkConfig readBoolean " + key + ":" + Log.getStackTraceString(e));
            return def;
        }
    }

    /**
     * The text of the asset emo_sdk_config.json (keys emo_sdk_modules, emo_sdk_channel, emo_sdk_pn,
     * emo_adjust_sdk_app_token, emo_sdk_orientation); "{}" when it cannot be read.
     */
    public static String loadConfig() {
        InputStream in = null;
        try {
            in = ModuleManager.INSTANCE.context.getAssets().open("emo_sdk_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CommonUtils.copyStream(in, out, null, 4096);
            return out.toString("UTF-8");
        } catch (Throwable e) {
            Logger.logError("SdkConfig loadConfig:" + Log.getStackTraceString(e));
            return "{}";
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }

    public void applyConfig(Context context) {
        mode = canLog ? "can" : "";
    }
}
