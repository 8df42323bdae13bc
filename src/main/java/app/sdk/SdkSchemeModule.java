/*
 * Sets up debug switches, SDK configuration and the behavior trace pipeline, and lets a debug
 * build change switches and stored preferences through a link. init restores saved switches from
 * PrefsStore, loads the JSON config into SdkConfig, opens the trace database and starts a timer
 * that uploads traces every minute. onActivityCreated parses a debug link, updates DebugSwitches
 * and saves them so that the next init restores them. The start and stop callbacks keep
 * TraceManager.inForeground in step with ModuleManager's started count.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.bridge.ModuleManager;
import app.log.Logger;
import app.net.PrefsStore;
import app.trace.TraceManager;
import app.trace.TraceUploadTask;

import app.config.DebugSwitches;
import app.config.SdkConfig;

import com.beldetia.emosdk.inter.system.safe.EmoSafeTool;

import java.util.Timer;

import org.json.JSONObject;

import sdk.switches.SwitchTracker;

public class SdkSchemeModule extends SdkModule {

    @Override
    public void init(Context context) {
        // PrefsStore must be initialised first because every getBoolean and getString call below
        // reads from it.
        PrefsStore.INSTANCE.init(context);
        DebugSwitches switches = DebugSwitches.INSTANCE;
        // These are the keys onActivityCreated writes, so switches set by a debug link survive a
        // restart; a missing key gives false or an empty string.
        switches.logEnabled = PrefsStore.getBoolean("emo_scheme_switch_log",false);
        switches.earnDebugEnabled = PrefsStore.getBoolean("emo_scheme_switch_earn",false);
        switches.lovinDebugEnabled = PrefsStore.getBoolean("emo_scheme_switch_lovin",false);
        switches.earnUrl = PrefsStore.getString("emo_scheme_earn_url","");
        switches.taurusUrl = PrefsStore.getString("emo_scheme_taurus_url","");
        switches.adRevalueEnabled = PrefsStore.getBoolean("emo_scheme_switch_ad_revalue", false);

        //sdk config load
        SdkConfig config = SdkConfig.INSTANCE;
        // Any failure while reading or parsing the config is logged and swallowed, so the start
        // time, trace database and timer below are still set up.
        try {
            config.canLog = config.readBoolean("emo_sdk_can_log", context, false);
            config.earnModel = config.readBoolean("emo_sdk_earn_model", context, false);
            String configJson = SdkConfig.loadConfig();
            Logger.logInfo("sdk load config end:" + configJson);
            JSONObject object = new JSONObject(configJson);
            String modules = object.optString("emo_sdk_modules", "");
            Logger.logInfo("sdk modules:" + modules);
            // Module names are separated by a pipe. For example, guideflows|trace enables both
            // flags, unknown names are ignored, and an empty value yields one empty name that
            // matches nothing.
            String[] moduleList = modules.split("\\|");
            for (String module : moduleList) {
                if (module.equals("guideflows")) {
                    config.guideFlowsEnabled = true;
                } else if (module.equals("trace")) {
                    config.traceEnabled = true;
                }
            }
            config.channel = object.optString("emo_sdk_channel", "");
            config.pn = object.optString("emo_sdk_pn", "");
            config.adjustAppToken = object.optString("emo_adjust_sdk_app_token", "");
            config.orientation = object.optString("emo_sdk_orientation", "");
            PrefsStore.putString("emo_sdk_channel", config.channel);
            PrefsStore.putString("emo_sdk_pn", config.pn);
            config.applyConfig(context);
        } catch (Throwable t) {
            Logger.logError("sdk load config error:" + Log.getStackTraceString(t));
        }

        PrefsStore.putLong("emo_app_start_time",System.currentTimeMillis());

        //event tracker
        TraceManager traceManager = TraceManager.instance;
        // The database must be assigned before the timer and logEvent below, since both of them
        // use it.
        traceManager.database = traceManager.new TraceDbHelper(context, "emo_user_behavior_trace_db", null, 1).getWritableDatabase();
        //每60秒检查并上传一次用户行为
        new Timer().schedule(new TraceUploadTask(traceManager), 0L, 60000L);
        traceManager.logEvent("LOGIN", 1);

    }

    @Override
    public void onAppStart(Context context) {
        //try push switch state
        SwitchTracker.INSTANCE.pushWithRetry();

    }

    @Override
    public ModuleResult handleEvent(String eventName, ConfigValue data) {
        // Only this event name triggers a switch push; every call returns null, including the
        // handled one.
        if("back_emo_base_on_tracking_change".equals(eventName)){
            SwitchTracker.INSTANCE.pushWithRetry();
        }
        return null;
    }

    @Override
    public ModuleResult handleAction(String eventName, ConfigValue data) {
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DebugSwitches switches = DebugSwitches.INSTANCE;
        // This is null when the activity was not started with a data URI, which skips all switch
        // handling.
        String data = activity.getIntent().getDataString();
        // Debug builds only: a release build takes no switches or stored values from an outside link.
        if(data!=null && data.contains("://debug/switch?") && EmoSafeTool.isApkInDebug(activity)){
            Logger.logError("EmoBaseSchemeManager "+data);
            if(data.contains("earnurl=")){
                // Takes the text between earnurl= and &nowAction=; for
                // ...earnurl=abc&nowAction=true it gives abc, and when &nowAction= is absent it
                // keeps the rest of the link.
                switches.earnUrl = data.split("earnurl=")[1].split("&nowAction=")[0];
            }else{
                switches.earnUrl = "";
            }
            if(data.contains("taurusurl=")){
                // Uses the same pattern ending at &debugLog=, so taurusurl is expected to come
                // before debugLog.
                switches.taurusUrl = data.split("taurusurl=")[1].split("&debugLog=")[0];
            }else{
                switches.taurusUrl = "";
            }
            // Each flag is true only for the literal value true; an absent parameter or any other
            // value turns it off, so a link resets every switch it does not name.
            if(data.contains("debugLog=true")){
                switches.logEnabled = true;
            }else{
                switches.logEnabled = false;
            }
            if(data.contains("debugEarn=true")){
                switches.earnDebugEnabled = true;
            }else{
                switches.earnDebugEnabled = false;
            }
            if(data.contains("debugLovin=true")){
                switches.lovinDebugEnabled = true;
            }else{
                switches.lovinDebugEnabled = false;
            }
            if(data.contains("debugAdRevalue=true")){
                switches.adRevalueEnabled = true;
            }else{
                switches.adRevalueEnabled = false;
            }
            // nowAction=true applies the switches to this run only and clears the saved ones, so
            // the next init starts with everything off; otherwise the current switches are saved
            // for later runs.
            if(data.contains("nowAction=true")){
                PrefsStore.putBoolean("emo_scheme_switch_log",false);
                PrefsStore.putBoolean("emo_scheme_switch_earn",false);
                PrefsStore.putBoolean("emo_scheme_switch_lovin",false);
                PrefsStore.putBoolean("emo_scheme_switch_ad_revalue",false);
                PrefsStore.putString("emo_scheme_earn_url","");
                PrefsStore.putString("emo_scheme_taurus_url","");
            }else{
                PrefsStore.putBoolean("emo_scheme_switch_log",switches.logEnabled);
                PrefsStore.putBoolean("emo_scheme_switch_earn",switches.earnDebugEnabled);
                PrefsStore.putBoolean("emo_scheme_switch_lovin",switches.lovinDebugEnabled);
                PrefsStore.putBoolean("emo_scheme_switch_ad_revalue",switches.adRevalueEnabled);
                PrefsStore.putString("emo_scheme_earn_url",switches.earnUrl);
                PrefsStore.putString("emo_scheme_taurus_url",switches.taurusUrl);
            }

            // localdata must appear exactly once; everything after it is split on & into entries
            // of the form key:value|type.
            if(data.contains("localdata=")){
                String[] localdata = data.split("localdata=");
                if(localdata != null && localdata.length == 2){
                    String[] splits = localdata[1].split("&");
                    if(splits != null){
                        for (String s : splits) {
                            // Entries without both a colon and a pipe are skipped. For count:5|i
                            // the key is count, the value 5 and the type i, stored with putInt. An
                            // unknown type letter stores nothing, and an unparsable number throws
                            // out of this method.
                            if(s.contains(":") && s.contains("|")){
                                String localKey = s.split(":")[0];
                                String localType = s.split("\\|")[1];
                                String localValue = s.split(":")[1].split("\\|")[0];
                                if(localType.equals("s")){
                                    PrefsStore.putString(localKey,localValue);
                                }else if(localType.equals("i")){
                                    PrefsStore.putInt(localKey,Integer.parseInt(localValue));
                                }else if(localType.equals("d")){
                                    PrefsStore.putDouble(localKey,Double.parseDouble(localValue));
                                }else if(localType.equals("f")){
                                    float value = Float.parseFloat(localValue);
                                    Logger.logInfo("save "+localKey+":"+value);
                                    // Float values go straight through the underlying
                                    // SharedPreferences editor, and apply writes them
                                    // asynchronously.
                                    SharedPreferences.Editor editor = PrefsStore.INSTANCE.prefs.edit();
                                    editor.putFloat(localKey,value);
                                    editor.apply();
                                }else if(localType.equals("l")){
                                    PrefsStore.putLong(localKey,Long.parseLong(localValue));
                                }else if(localType.equals("b")){
                                    PrefsStore.putBoolean(localKey,Boolean.parseBoolean(localValue));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // One or more started activities mark the app as in foreground, which makes each upload
        // tick log an ONLINE event.
        if (ModuleManager.INSTANCE.startedCount >= 1) {
            TraceManager.inForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is cleared only when no activity remains started.
        if(ModuleManager.INSTANCE.startedCount <= 0){
            TraceManager.inForeground = false;
        }
    }
}
