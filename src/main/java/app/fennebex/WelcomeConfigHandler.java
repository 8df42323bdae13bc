/*
 * Handles the server's startup-config reply and picks the next page. On success it passes
 * welcomeConfig to parseWelcomeConfig, which starts image caching, and stores the partner fields
 * and the openCpl flag. A stored token leads to the home page. A MOBILE login type leads to login,
 * either at once or, when the welcome screen is on and images remain, through cacheImage after the
 * last image. Otherwise an automatic login is tried, and home opens whatever its result. Each
 * direct route posts the page switch and the config-finish callback on the main handler after
 * remainingDelay.
 */
package app.fennebex;

import android.text.TextUtils;

import app.bridge.ModuleManager;
import app.net.MainThread;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.util.CommonUtils;

import com.beldetia.emosdk.inter.system.EmoPkgConfigFinishListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeConfigHandler implements ResultListener {
    /**
     * Shared manager whose image counters and lastTime drive the decisions on waiting and delay.
     */
    public final FenneBexManager manager;


    public WelcomeConfigHandler(FenneBexManager manager) {
        this.manager = manager;
    }

    public void onSuccess(String result) {
        // A malformed response goes the way of a failed request (onError).
        try {
            JSONObject json = new JSONObject(result);
            String welcomeConfig = json.optString("welcomeConfig");
            // parseWelcomeConfig runs first, so welcomeImgCount and the downloads are in place
            // before the loadedImgCount check below. Cached images are already counted by the time
            // it returns.
            FenneBexManager.parseWelcomeConfig(manager, welcomeConfig);

            // optString with a null fallback returns null for absent keys, and each partner value
            // is written only when it is non-empty, so a stored value survives a reply that lacks
            // it.
            String partnerName = json.optString("partnerName", null);
            String partnerContent = json.optString("partnerContent", null);
            String partnerIcon = json.optString("partnerIcon", null);
            String partnerPkg = json.optString("partnerPkg", null);
            String partnerLink = json.optString("partnerLink", null);
            int isOpenCpl = json.optInt("openCpl", 0);
            // openCpl defaults to 0 and is written on every successful parse, unlike the partner
            // fields.
            PrefsStore.putInt("local_is_open_cpl", isOpenCpl);

            if (!TextUtils.isEmpty(partnerName)) {
                PrefsStore.putString("key_partner_name", partnerName);
            }
            if (!TextUtils.isEmpty(partnerContent)) {
                PrefsStore.putString("key_partner_content", partnerContent);
            }
            if (!TextUtils.isEmpty(partnerIcon)) {
                PrefsStore.putString("key_partner_icon", partnerIcon);
            }
            if (!TextUtils.isEmpty(partnerPkg)) {
                PrefsStore.putString("key_partner_pkg", partnerPkg);
            }
            if (!TextUtils.isEmpty(partnerLink)) {
                PrefsStore.putString("key_partner_link", partnerLink);
            }

            // A saved token skips login and goes straight to the home page.
            if (!TextUtils.isEmpty(FenneBexManager.getUserToken())) {
                MainThread.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FenneBexManager.openGuideHome();
                        EmoPkgConfigFinishListener configListener = ModuleManager.INSTANCE.configListener;
                        if (configListener != null) {
                            configListener.onFinish();
                        }
                    }
                }, FenneBexManager.remainingDelay(manager));

            } else if ("MOBILE".equalsIgnoreCase(json.optString("loginType"))) {
                // For mobile login with the welcome flag on, this only marks the welcome screen as
                // showing. cacheImage opens login once every welcome image has finished. With the
                // flag off, or no image left to load, login opens directly.
                if (FenneBexManager.shouldShowWelcome() && manager.loadedImgCount < manager.welcomeImgCount) {
                    FenneBexManager.setWelcomeShowing(manager, true);
                } else {
                    MainThread.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FenneBexManager.openLogin();
                            EmoPkgConfigFinishListener configListener = ModuleManager.INSTANCE.configListener;
                            if (configListener != null) {
                                configListener.onFinish();
                            }
                        }
                    }, FenneBexManager.remainingDelay(manager));
                }

            } else {

                // With no token and no MOBILE type, CommonUtils.login is called with two nulls.
                // The home page opens on both success and failure.
                CommonUtils.login(null, null, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject res = new JSONObject(result);
                            JSONObject user = res.optJSONObject("user");
                            // If the returned user carries a token, saveUser stores it, so later
                            // starts take the token branch above.
                            FenneBexManager.saveUser(user);
                        } catch (JSONException e) {
                        }
                        // A JSON error in the login reply skips saving but still posts the home
                        // page.
                        MainThread.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                FenneBexManager.openGuideHome();
                                EmoPkgConfigFinishListener configListener = ModuleManager.INSTANCE.configListener;
                                if (configListener != null) {
                                    configListener.onFinish();
                                }
                            }
                        }, FenneBexManager.remainingDelay(manager));

                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        MainThread.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FenneBexManager.openGuideHome();
                                EmoPkgConfigFinishListener configListener = ModuleManager.INSTANCE.configListener;
                                if (configListener != null) {
                                    configListener.onFinish();
                                }
                            }
                        }, FenneBexManager.remainingDelay(manager));
                    }
                });
            }
        } catch (JSONException e) {
            onError(-1, e.getMessage());
        }
    }

    public void onError(int errorCode, String msg) {
        // On failure the openCpl flag is reset to 0, while stored partner values stay. The home
        // page opens whatever the login state.
        PrefsStore.putInt("local_is_open_cpl", 0);


        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FenneBexManager.openGuideHome();
                EmoPkgConfigFinishListener configListener = ModuleManager.INSTANCE.configListener;
                if (configListener != null) {
                    configListener.onFinish();
                }
            }
        }, FenneBexManager.remainingDelay(manager));
    }




}
