/*
 * Submits the entered OTP to bind the user's phone number. A click is dropped if it follows the
 * previous one too quickly. An empty code only shows a toast. Otherwise the login view is
 * disabled, loading is shown, and a JSON body of device info plus the prefixed mobile number and
 * the code is POSTed to the bindingMobile endpoint, with BindPhoneCallback handling the reply.
 */
package app.wallet;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.log.Logger;
import app.net.DeviceInfo;
import app.util.CommonUtils;
import toast.ToastUtils;

public class OtpVerifyClickListener implements View.OnClickListener {
    public final OtpActivity activity;

    public OtpVerifyClickListener(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returning early on a fast repeat keeps one tap from sending two bind requests.
        if (CommonUtils.isFastDoubleClick(v)) return;
        // Loading is shown only before the request. The empty-code path shows a toast and sends
        // nothing.

        boolean hasError = false;

        String code = activity.otpView.getEditContent();

        Logger.logWarn("checkOtp::" + code);

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ResourceLoader.getString("uhi_login_otp_required"));
            hasError = true;
        }


        if (!hasError) {
            // The login view is disabled before the request so it cannot be tapped again while the
            // request is in flight.
            activity.loginView.setEnabled(false);
            activity.showLoading();
            // The stored phone gets "91" prefixed as is, so a phone that already starts with it
            // gets it twice.
            String mobile = "91" + activity.phone;
            BindPhoneCallback callback = new BindPhoneCallback(activity);
            JSONObject json = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);
            // A JSONException here is swallowed, so the request is still sent with whatever fields
            // were added.
            try {
                json.put("mobile", mobile);
                json.put("code", code);
            } catch (JSONException e) {
            }

            StringBuilder url = new StringBuilder();
            url.append("https://api.service.example");
            url.append("/dl/user/bindingMobile");

            // The first argument is passed as null and the reply goes only to BindPhoneCallback.
            CommonUtils.sendPostRequest(null, url.toString(), json, callback);
        }

    }
}
