/*
 * Result listener for the phone-binding request of an OtpActivity. On success it traces an event,
 * stores the activity's phone under uhi_user_mobile and hands a new OtpVerifyCallback to
 * SwitchTracker.pushTrackingInfo. On failure it re-enables the login view, hides loading, toasts
 * the error and shows the error view.
 */
package app.wallet;

import android.text.TextUtils;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.Map;

import app.bridge.ResourceLoader;
import app.log.Logger;
import app.net.CallbackUtil;
import app.net.PrefsStore;
import app.net.ResultListener;
import toast.ToastUtils;
import sdk.switches.SwitchTracker;

public class BindPhoneCallback implements ResultListener {
    public final OtpActivity activity;

    public BindPhoneCallback(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        Logger.logInfo("bindPhone  onRequestSuccess :" + response);
        EmoSdkManager.traceEvent("ph_bind_ve2");
        PrefsStore.putString("uhi_user_mobile", activity.phone);
        SwitchTracker.pushTrackingInfo(new OtpVerifyCallback(activity));
    }

    @Override
    public void onSuccessMap(Map map) {
        CallbackUtil.dispatchResult(this, map);
    }

    @Override
    public void onError(int code, String errorMsg) {
        activity.loginView.setEnabled(true);
        activity.dismissLoading();
        // An empty or null message falls back to the uhi_net_err string, so a toast is still
        // shown.
        if (TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(ResourceLoader.getString("uhi_net_err"));
        } else {
            ToastUtils.show(errorMsg);
        }
        activity.errorView.setVisibility(View.VISIBLE);
    }
}
