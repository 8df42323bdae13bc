/*
 * Handles the OTP login response for LoginActivity. A parsed response shows a success toast, saves
 * the "user" object and then pushes tracking info. Only when that push answers, with success or
 * error, does the screen reset its button, loading indicator and code field and open the home
 * activity. A parse or save failure instead shows a network-error toast and re-enables the login
 * button. A failed request re-enables the button and shows the server message, or the
 * network-error text when the message is empty.
 */
package app.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.Map;

import org.json.JSONObject;

import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.net.CallbackUtil;
import app.net.ResultListener;
import sdk.switches.SwitchTracker;
import toast.ToastUtils;

public class LoginResultCallback implements ResultListener {
    public final LoginActivity owner;

    public LoginResultCallback(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String data) {
        JSONObject userInfo;
        Logger.logWarn("login onRequestSuccess :" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            ToastUtils.show(ResourceLoader.getString("uhi_login_successfully"));
            userInfo = jsonObject.optJSONObject("user");
            FenneBexManager.saveUser(userInfo);
            EmoSdkManager.traceEvent("login_login_ve2");
        } catch (Throwable tr) {
            Logger.logError("login onRequestSuccess:" + Log.getStackTraceString(tr));
            ToastUtils.show(ResourceLoader.getString("uhi_net_err"));
            // No user was saved, so the user stays on the OTP page and can try again.
            owner.loginButton.setEnabled(true);
            owner.dismissLoading();
            return;
        }
        // Pushed once the user is saved; the home screen opens once the push returns.
        SwitchTracker.pushTrackingInfo(new ResultListener() {
            @Override
            public void onSuccess(String value) {
                owner.loginButton.setEnabled(true);
                owner.dismissLoading();
                owner.codeView.clear();
                Intent intent = FenneBexManager.createIntent(owner.activity, "GuideHomePageActivity");
                // setFlags replaces any flags the intent already had with these two.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                owner.activity.startActivity(intent);
                owner.delegate.finish();
                // finishAffinity also closes the activities below this one in the task that share
                // its affinity, so back does not return to login.
                owner.activity.finishAffinity();
            }

            @Override
            public void onSuccessMap(Map data) {
                CallbackUtil.dispatchResult(this, data);
            }

            // A tracking error does not keep the user on the login screen.
            @Override
            public void onError(int code, String msg) {
                // The error message is passed as the value, which the success path ignores.
                onSuccess(msg);
            }
        });
    }

    @Override
    public void onSuccessMap(Map data) {
        CallbackUtil.dispatchResult(this, data);
    }

    @Override
    public void onError(int code, String msg) {
        owner.loginButton.setEnabled(true);
        owner.dismissLoading();
        ToastUtils.show(TextUtils.isEmpty(msg) ? ResourceLoader.getString("uhi_net_err") : msg);
        // Both branches show tipsView; only the traced event differs between code 502 and any
        // other code.
        if (code == 502) {
            EmoSdkManager.traceEvent("login_otp_fail_toast_ve2");
            owner.tipsView.setVisibility(View.VISIBLE);
        } else {
            EmoSdkManager.traceEvent("login_otp_mistake_toast_ve2");
            owner.tipsView.setVisibility(View.VISIBLE);
        }
    }
}
