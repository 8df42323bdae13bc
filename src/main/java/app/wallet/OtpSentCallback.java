/*
 * Handles the reply to an OTP send request: on success it shows a toast and restarts the resend
 * countdown at 20, and on failure it shows the server's message.
 */
package app.wallet;

import java.util.Map;

import app.bridge.ResourceLoader;
import app.net.CallbackUtil;
import app.net.ResultListener;
import toast.ToastUtils;

public class OtpSentCallback implements ResultListener {

    public final OtpActivity activity;

    public OtpSentCallback(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        ToastUtils.show(ResourceLoader.getString("uhi_login_otp_sent"));
        // The countdown is reset before tickCountdown runs, so every new send starts again from
        // 20.
        activity.countdown = 20;
        OtpActivity.tickCountdown(activity);
    }

    @Override
    public void onSuccessMap(Map dataMap) {
        CallbackUtil.dispatchResult(this, dataMap);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ToastUtils.show(errorMsg);
    }
}
