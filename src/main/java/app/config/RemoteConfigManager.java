/*
 * Wraps Firebase Remote Config as a ConfigSource. initialize sets fetch options and defaults from
 * an XML resource, preloads ad definitions from that XML, then starts a fetch. The fetch result
 * (after up to three retries) and every real-time update flow into applyRemoteValues. That method
 * routes ad and event JSON to ServiceLocator services and hands the remaining keys to the static
 * adCallback. The getters read active Firebase values and fall back to fixed results while
 * remoteConfig is still null, so initialize has to run before anything remote is visible.
 */
package app.config;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import app.core.ServiceLocator;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.nf.notification.NFNotification;

import async.AsyncResult;
import async.CompletionListener;

import provider.ConfigSource;

import listener.AdConfigListener;

import model.DataEntry;
import model.ValueList;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.ConfigValueTypes;
import util.ExperimentFlags;
import util.Logger;

public class RemoteConfigManager extends ConfigSource {
    /**
     * Static, so every instance shares it; while it is null applyRemoteValues does nothing at all,
     * not even the app-update step.
     */
    protected static AdConfigListener adCallback;
    private FirebaseRemoteConfig remoteConfig = null;
    /**
     * Counts failed fetches; onFetchComplete keeps refetching while the count stays at 3 or below.
     */
    private int fetchRetryCount = 0;
    /**
     * Read only inside initialize, so a subclass must change it before calling initialize for it
     * to reach the Firebase settings.
     */
    protected int fetchTimeoutSeconds = 60;

    /**
     * isUpdate is false for the first fetch result and true for real-time updates. In update mode
     * the ad, event and MoreGameList keys are skipped, only plain keys are re-sent to the
     * callback, and the app-update check is not repeated.
     */
    private void applyRemoteValues(boolean isUpdate) {
        ValueList<DataEntry> valueList;
        String valueString;
        int source;
        if (adCallback != null) {
            if (ExperimentFlags.isEnabled(ConfigFlags.FLAG_AD_CONFIG)) {
                valueList = new ValueList<>();
                // getAll covers defaults as well as fetched values, so every key from the defaults
                // resource is visited here too.
                Map<String, FirebaseRemoteConfigValue> all = remoteConfig.getAll();
                for (String key : all.keySet()) {    //遍历
                    FirebaseRemoteConfigValue firebaseRemoteConfigValue = all.get(key);
                    if (firebaseRemoteConfigValue != null) {
                        valueString = firebaseRemoteConfigValue.asString();
                        source = firebaseRemoteConfigValue.getSource();
                        Logger.verbose("nf_firebase_lib", "RemoteConfig key:", key, ", value:", valueString, ", source:", Logger.formatInt(source));
                    } else {
                        Logger.debug("nf_firebase_lib", "RemoteConfig key:", key);
                        // A null value still yields an entry below, but that entry carries only
                        // its key, with source, type and value left unset.
                        valueString = "";
                        source = 0;
                    }
                    // Keys of these three kinds never reach valueList: "banner_ad_json" would go
                    // to the ad manager, "login_event_json" to the platform config, and
                    // MoreGameList only triggers a refresh.
                    if (key.endsWith("_ad_json")) {
                        if (!isUpdate) {
                            ServiceLocator.getAdManager().AddAdObject(valueString);
                        }
                    } else if (key.endsWith("_event_json")) {
                        if (!isUpdate) {
                            ServiceLocator.getPlatform().updateConfig(valueString);
                        }
                    } else if (key.equals("MoreGameList")) {
                        if (!isUpdate) {
                            ServiceLocator.getAdapter().refreshMoreGames();  //更多游戏
                        }
                    } else {
                        DataEntry dataEntry = new DataEntry();
                        dataEntry.key = key;
                        if (firebaseRemoteConfigValue != null) {
                            dataEntry.source = source;
                            dataEntry.dataType = ConfigValueTypes.typeOf(key);
                            dataEntry.value = valueString;
                        }
                        valueList.add(dataEntry);
                    }
                }
            } else {
                // With the ad-config flag off the callback still fires, but it receives null
                // instead of a list.
                valueList = null;
            }
            adCallback.onConfigLoaded(valueList);
            if (!isUpdate) {
                // A value of 3 selects the SDK's own update check; any other value sends the
                // request out as a notification instead.
                if (ConfigSource.getConfigLong("app_update_long") == 3) {
                    ServiceLocator.getSdk().checkAppUpdate();
                } else {
                    NFNotification.PushData("GooglePlayCore_customMethod", "appUpdate", null);
                }
            }
        }
    }

    //预加载的广告信息
    private void loadDefaultsFromXml(int xmlResId) {
        // Skipped entirely when ads are disabled; otherwise ad JSON from the defaults resource is
        // registered before any fetch has completed.
        if (!ServiceLocator.getSdk().adEnabled) {
            return;
        }
        XmlResourceParser xml = mActivity.getResources().getXml(xmlResId);

        try {
            StringBuilder sb = new StringBuilder();
            // Flattens all key and value texts into one string, so
            // "<key>a_ad_json</key><value>{..}</value>" becomes "a_ad_json=split={..}&split&";
            // pairing relies on each key tag being followed by its value tag.
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if (name.equals("key")) {
                        sb.append(xml.nextText());
                        sb.append("=split=");
                    }
                    if (name.equals("value")) {
                        sb.append(xml.nextText());
                        sb.append("&split&");
                    }
                }
                xml.next();
            }
            for (String entry : sb.toString().split("&split&")) {
                String[] split = entry.split("=split=");
                // Uses contains rather than endsWith, so "_ad_json" anywhere in the key qualifies;
                // entries without a value part or with an empty value are skipped.
                if (split.length >= 2 && split[0].contains("_ad_json")) {
                    if (!TextUtils.isEmpty(split[1])) {
                        ServiceLocator.getAdManager().AddAdObject(split[1]);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    /**
     * A success applies the values at once. Each failure bumps fetchRetryCount and refetches:
     * failures 1 to 3 retry, and the fourth gives up and applies whatever values are active, such
     * as the defaults.
     */
    private void onFetchComplete(AsyncResult task) {
        if (task.succeeded()) {
            Logger.debug("nf_firebase_lib", "FBRemoteConfig Config params updated: ", Logger.formatBoolean((Boolean) task.result()));
            applyRemoteValues(false);  //获取到配置信息
            return;
        }
        int retries = this.fetchRetryCount + 1;
        this.fetchRetryCount = retries;
        if (retries <= 3) {
            fetchConfig();
            Logger.debug("nf_firebase_lib", "FBRemoteConfig Config params updated: Fetch failed reconnect times ", Logger.formatNumber(this.fetchRetryCount));
            return;
        }
        Logger.warn("nf_firebase_lib", "FBRemoteConfig Config params updated: Fetch failed");
        applyRemoteValues(false);
    }

    private static void logInstallationToken(AsyncResult task) {
        // A successful task with a null result counts as a failure too.
        if (!task.succeeded() || task.result() == null) {
            Logger.warn("nf_firebase_lib", "FBRemoteConfig Unable to get Installation auth token");
            return;
        }
        // the token itself is a credential and is kept out of the log
        Logger.debug("nf_firebase_lib", "FBRemoteConfig Installation auth token received");
    }

    @Override
    public double getDouble(String key) {
        if (this.remoteConfig != null) {
            return this.remoteConfig.getDouble(key);
        }
        // remoteConfig stays null until initialize gets past getInstance, and until then the
        // getters cannot reach Firebase.
        return 0.0f;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        // Once Firebase is present, defaultValue is ignored and Firebase's own value for the key
        // is returned.
        if (this.remoteConfig != null) {
            return this.remoteConfig.getLong(key);
        }
        // Without Firebase, two keys have built-in fallbacks: InterstitialCd gives 300 and
        // BackToMainAd gives 1; every other key gives defaultValue.
        if (key.equals("InterstitialCd")) {
            return 300L;
        }
        return key.equals("BackToMainAd") ? 1L : defaultValue;
    }

    @Override
    public String getString(String key) {
        return this.remoteConfig != null ? this.remoteConfig.getString(key) : "";
    }

    /**
     * Does nothing while remoteConfig is null. The fetch callback is attached through mActivity,
     * and the update listener activates each pushed change and reapplies it in update mode.
     */
    protected void fetchConfig() {
        if (this.remoteConfig != null) {
            this.remoteConfig.fetchAndActivate().addActivityListener(mActivity, new CompletionListener() {
                @Override // async.CompletionListener
                public final void onComplete(AsyncResult task) {
                    RemoteConfigManager.this.onFetchComplete(task);
                }
            });
            //远程更新
            this.remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                @Override // com.google.firebase.remoteconfig.ConfigUpdateListener
                public void onError(FirebaseRemoteConfigException firebaseRemoteConfigException) {
                    Logger.debug("nf_firebase_lib", "Updated onError: ", firebaseRemoteConfigException.toString());
                }

                @Override // com.google.firebase.remoteconfig.ConfigUpdateListener
                public void onUpdate(ConfigUpdate configUpdate) {
                    Logger.debug("nf_firebase_lib", "Updated keys: ", Logger.formatCollection(configUpdate.getUpdatedKeys()));
                    // applyRemoteValues(true) runs once activation completes, whatever the
                    // activation task's outcome.
                    RemoteConfigManager.this.remoteConfig.activate().addListener(new CompletionListener() {
                        @Override // async.CompletionListener
                        public void onComplete(AsyncResult task) {
                            RemoteConfigManager.this.applyRemoteValues(true);
                        }
                    });
                }
            });
        }
    }

    public void fetchInstallationToken() {
        // Passing true forces a fresh token instead of a cached one; only the outcome is logged.
        FirebaseInstallations.getInstance().getToken(true).addListener(new CompletionListener() {
            @Override // async.CompletionListener
            public final void onComplete(AsyncResult task) {
                RemoteConfigManager.logInstallationToken(task);
            }
        });
    }

    protected void initialize(int defaultsResId) {  //初始化
        try {
            // The flag is read before any Firebase call, so an exception from that setup still
            // leaves the decision made.
            boolean tokenEnabled = ExperimentFlags.isEnabled(ConfigFlags.FLAG_INSTALLATION_TOKEN);
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            // Debug builds may refetch after 10 seconds; release builds keep Firebase's default
            // minimum interval.
            if (Logger.isDebug()) {
                builder.setMinimumFetchIntervalInSeconds(10L);
            }
            this.remoteConfig.setConfigSettingsAsync(builder.setFetchTimeoutInSeconds(this.fetchTimeoutSeconds).build());
            // The same resource feeds both the Firebase defaults and the ad preload in
            // loadDefaultsFromXml.
            this.remoteConfig.setDefaultsAsync(defaultsResId);
            loadDefaultsFromXml(defaultsResId);
            fetchConfig();
            if (tokenEnabled) {
                fetchInstallationToken();
            }
        } catch (Throwable throwable) {
            Logger.error("mFirebaseRemoteConfig==" + this.remoteConfig);
            NFNotification.PushData("Firebase_Data_Log", "LogException", throwable);
            throwable.printStackTrace();
        }
    }
}
