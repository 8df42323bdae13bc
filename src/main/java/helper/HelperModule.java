/*
 * Routes named actions from the SDK module system to guide-flow work, and builds the wallet and
 * guide screens from a type name. handleAction gives each action it knows a result typed
 * HAS_IMPLEMENT_RETURN, with data only for the splash path and user icon, and returns null for any
 * other name. handleEvent returns null for every event. The two actions that change configuration
 * finish with notifyConfigChanged, which calls every listener in FenneBexManager.listeners.
 * getSplashPath and reportGameData are static, read ModuleManager.INSTANCE.context, and can be
 * called without an instance.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import app.bridge.ModuleManager;
import app.fennebex.FenneBexManager;
import app.fennebex.WelcomeConfigHandler;
import app.log.Logger;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.sdk.ConfigValue;
import app.sdk.ImplementType;
import app.sdk.ModuleResult;
import app.sdk.SdkModule;
import app.util.CommonUtils;
import app.wallet.EditProfileActivity;
import app.wallet.FaqActivity;
import app.wallet.GameHistoryActivity;
import app.wallet.HomepageActivity;
import app.wallet.LoginActivity;
import app.wallet.OtpActivity;
import app.wallet.ProfileActivity;
import app.wallet.ReferralsActivity;
import app.wallet.SettingsActivity;
import app.wallet.WithdrawActivity;
import app.wallet.WithdrawMethodsPage;
import listener.ConfigChangeListener;

/**
 * The guide-flows module, added by initSdk when emo_sdk_modules names "guideflows": the start
 * flow (package config, splash image), the hall screens by from_type, and the game's calls.
 */
public class HelperModule extends SdkModule {

    /**
     * The query_pkg_config action posts the device info to this address. GAME_RECORD_URL below is
     * where reportGameData sends each round.
     */
    public static final String PKG_CONFIG_URL = "https://api.gameserver.example/dl/pkgConfig/query";
    public static final String GAME_RECORD_URL = "https://api.gameserver.example/dl/gamerecord/report";

    public HelperModule() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onAppStart(Context context) {
    }

    /**
     * Null for every event name, so this module takes part only through actions and activity
     * creation.
     */
    @Override
    public ModuleResult handleEvent(String eventName, ConfigValue data) {
        return null;
    }

    @Override
    public ModuleResult handleAction(String eventName, ConfigValue data) {
        // One result object is built up front. Each known case returns it, filling data where the
        // action has a value, while the default case returns null instead.
        ModuleResult result = new ModuleResult();
        result.type = ImplementType.HAS_IMPLEMENT_RETURN;
        switch (eventName) {
            case "fun_emo_base_guide_flows_query_pkg_config":
                // WelcomeConfigHandler opens login or home, then calls the stored configListener.
                CommonUtils.postRequest(PKG_CONFIG_URL, DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context),
                        new WelcomeConfigHandler(FenneBexManager.instance));
                return result;
            case "fun_emo_base_guide_flows_get_splash_page":
                // getSplashPath returns "" rather than null when there is no cached image, so data
                // here always wraps a string.
                result.data = new ConfigValue(getSplashPath());
                return result;
            case "fun_emo_base_guide_flows_get_user_icon":
                result.data = new ConfigValue(FenneBexManager.getUserIconUri());
                return result;
            case "fun_emo_base_guide_flows_show_game_hall":
                FenneBexManager.openGuideHome();
                return result;
            case "fun_emo_base_guide_flows_report_game_data":
                // data and its map must be non-null. A null data throws NullPointerException here,
                // before anything is sent.
                reportGameData(data.map);
                return result;
            case "fun_emo_base_guide_flows_save_config_info":
                // The value is stored before listeners are told, so any listener that reads
                // emo_sdk_config_info sees the new value.
                PrefsStore.putString("emo_sdk_config_info", data.stringValue);
                notifyConfigChanged();
                return result;
            case "back_emo_base_on_earn_get_switch_change":
                // The earn switch decides FenneBexManager.isBlocked.
                notifyConfigChanged();
                return result;
            default:
                return null;
        }
    }

    @Override
    public EmoSdkActivityApi createActivityApi(String type, Activity activity, EmoSdkActivityApi parent) {
        switch (type) {
            case "LoginActivity":
                return new LoginActivity(activity, parent);
            case "GuideHomePageActivity":
                return new HomepageActivity(activity, parent);
            case "UhiOtpActivity":
                return new OtpActivity(activity, parent);
            case "UhiProfileActivity":
                return new ProfileActivity(activity, parent);
            case "UhiEditProfileActivity":
                return new EditProfileActivity(activity, parent);
            case "UhiSettingsActivity":
                return new SettingsActivity(activity, parent);
            case "FaqListActivity":
                return new FaqActivity(activity, parent);
            case "GameHistoryListActivity":
                return new GameHistoryActivity(activity, parent);
            case "UhiWithdrawActivity":
                return new WithdrawActivity(activity, parent);
            case "UhiWithdrawCommitActivity":
                return new WithdrawMethodsPage(activity, parent);
            case "ReferralsListActivity":
                return new ReferralsActivity(activity, parent);
            default:
                return null;
        }
    }

    /**
     * The cached splash image of the stored package config as a file path, "" when there is none.
     */
    public static String getSplashPath() {
        // TextUtils.isEmpty covers both a missing key (null default) and an empty stored string.
        String configStr = PrefsStore.getString("uhi_pkg_config", null);
        if (TextUtils.isEmpty(configStr)) {
            return "";
        }
        try {
            // optString gives "" when splashImg is absent, and the cache file name is derived from
            // the image URL. Malformed JSON throws, and the catch below turns that into the ""
            // result.
            String filename = CommonUtils.getFileNameFromUrl(new JSONObject(configStr).optString("splashImg"));
            if (!TextUtils.isEmpty(filename)) {
                // Only a file already present in the cache directory counts. This method looks the
                // image up and never downloads it.
                File file = new File(ModuleManager.INSTANCE.context.getCacheDir(), filename);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        } catch (Throwable e) {
            Logger.logError("HelperModule getSplashPath:" + Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Sends a finished round (created: odds, end: reward, status: rewarded) to the server.
     */
    public static void reportGameData(Map data) {
        // The body starts as the device info object, and the three round fields are added to it.
        JSONObject body = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);
        try {
            // A key missing from the map gives null, and org.json's put with a null value removes
            // the name, so that field is simply left out of the body.
            body.put("created", data.get("created"));
            body.put("end", data.get("end"));
            body.put("status", data.get("status"));
        } catch (Throwable e) {
            Logger.logError("HelperModule reportGameData:" + Log.getStackTraceString(e));
        }
        // The request is sent even when filling the body failed, carrying whatever fields were
        // added before the exception. The outcome is only logged, with no retry.
        CommonUtils.sendPostRequest(null, GAME_RECORD_URL, body, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                Logger.logInfo("reportGameData success:" + result);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.logError("reportGameData error:" + code + "," + msg);
            }
        });
    }

    public static void notifyConfigChanged() {
        // Iterates a snapshot, so a listener that registers or unregisters during onConfigChanged
        // does not change this loop.
        for (ConfigChangeListener listener : new ArrayList<>(FenneBexManager.listeners)) {
            listener.onConfigChanged();
        }
    }
}
