/*
 * Finishes the home screen's user-info request: it dismisses the loading indicator, saves the
 * returned "user" object when the body is non-empty, and then loads the home banners and the
 * native banner. Success and error both reach the banner calls, so the home screen fills in
 * whether or not user info arrived.
 */
package app.wallet;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.net.CallbackUtil;
import app.net.ResultListener;
import toast.ToastUtils;

public class UserInfoCallback implements ResultListener {
    public final HomeFragment owner;

    public UserInfoCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String data) {
        owner.dismissLoading();
        if (!TextUtils.isEmpty(data)) {
            Logger.logWarn("getInfoConfig,tpConfig：" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject userJson = jsonObject.optJSONObject("user");
                FenneBexManager.saveUser(userJson);
            } catch (Throwable tr) {
                // A malformed body only shows a toast; the banners still load below.
                ToastUtils.show(ResourceLoader.getString("uhi_net_err"));
            }
        }

        owner.loadHomeBanners();
        HomeFragment.addNativeBanner(owner);
    }

    @Override
    public void onSuccessMap(Map data) {
        CallbackUtil.dispatchResult(this, data);
    }

    @Override
    public void onError(int code, String msg) {
        owner.dismissLoading();
        owner.loadHomeBanners();
        HomeFragment.addNativeBanner(owner);
    }
}
