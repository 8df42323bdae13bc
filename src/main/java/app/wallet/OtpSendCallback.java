/*
 * Handles the result of sending a one-time code. On success it logs an event, shows a toast,
 * resets the activity's countdown to 20 and then calls OtpActivity.tickCountdown. On error it
 * shows the server message.
 */
package app.wallet;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.Map;

import app.bridge.ResourceLoader;
import app.net.CallbackUtil;
import app.net.ResultListener;
import toast.ToastUtils;

/**
 * 发送验证码请求的回调
 */
public class OtpSendCallback implements ResultListener {
    public final OtpActivity activity;

    public OtpSendCallback(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        EmoSdkManager.traceEvent("ph_send_ve2");
        ToastUtils.show(ResourceLoader.getString("uhi_login_otp_sent"));
        // The counter is set before the tick call so that call sees the fresh value of 20.
        this.activity.countdown = 20;
        OtpActivity.tickCountdown(this.activity);
    }

    @Override
    public void onSuccessMap(Map map) {
        CallbackUtil.dispatchResult(this, map);
    }

    @Override
    public void onError(int code, String message) {
        ToastUtils.show(message);
    }
}
