/*
 * Handles the result of an OTP verification request for OtpActivity. Both outcomes re-enable the
 * login view, hide the loading indicator and clear the entered code. Success then finishes the
 * screen with RESULT_OK, while failure shows the server message or a generic network error.
 */
package app.wallet;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

import app.bridge.ResourceLoader;
import app.net.CallbackUtil;
import app.net.ResultListener;
import toast.ToastUtils;

public class OtpVerifyCallback implements ResultListener {

    public final OtpActivity owner;

    public OtpVerifyCallback(OtpActivity activity) {
        owner = activity;
    }

    @Override
    public void onSuccess(String s) {

        OtpActivity activity = owner;
        // A reply that arrives after the activity is destroyed is dropped, so no views are
        // touched.
        if (activity.destroyed) {
            return;
        }

        if (activity.loginView != null) {
            activity.loginView.setEnabled(true);
        }

        activity.dismissLoading();
        if (activity.otpView != null) {
            activity.otpView.clear();
        }

        activity.activity.setResult(Activity.RESULT_OK);
        activity.delegate.finish();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {

        OtpActivity activity = owner;
        if (activity.destroyed) {
            return;
        }

        if (activity.loginView != null) {
            activity.loginView.setEnabled(true);
        }

        activity.dismissLoading();
        if (activity.otpView != null) {
            activity.otpView.clear();
        }
        // An empty message falls back to the uhi_net_err string.
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.show(ResourceLoader.getString("uhi_net_err"));
            return;
        }

        ToastUtils.show(errorMessage);
    }

    @Override
    public void onSuccessMap(Map map) {
        CallbackUtil.dispatchResult(this, map);
    }
}
