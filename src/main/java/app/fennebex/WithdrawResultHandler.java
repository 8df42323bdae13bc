/*
 * Reads the server's reply to a withdraw check and reports through CompletionListener whether the
 * withdraw page was opened. A reply with code 0 and check true is validated: both limits must be
 * non-zero, the balance from getBalance must reach minNumber, and kkyboxType must be non-empty.
 * The page is then started from the top activity, with the limits and type list as extras. Other
 * replies show the server reason, or the limit-exceeded text, as a toast and complete with false.
 */
package app.fennebex;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.log.Logger;
import app.net.ResultListener;
import app.util.CommonUtils;

import com.beldetia.emosdk.EmoSdkManager;

import listener.CompletionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastUtils;

public class WithdrawResultHandler implements ResultListener {
    public final CompletionListener listener;

    public WithdrawResultHandler(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        // A reply that cannot be parsed leaves json null and completes with false, without a
        // toast.
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            Logger.logWarn("JSONException");
        }

        if (json == null) {
            listener.onComplete(false);
            Logger.logWarn("result==null");
            return;
        }

        // optInt gives 0 for a missing code, so a reply without a code is handled as success.
        int code = json.optInt("code");
        if (code == 0) {
            boolean check = json.optBoolean("check", false);
            if (check) {
                if (FenneBexManager.appContext == null) return;
                double minNumber = json.optDouble("minNumber", 0.0);
                double maxNumber = json.optDouble("maxNumber", 0.0);
                // Both limits default to 0.0, so a missing or zero limit shows the disabled
                // message and stops.
                if (minNumber == 0.0 || maxNumber == 0.0) {
                    ToastUtils.show(ResourceLoader.getFormattedString("uhi_withdraw_is_enable"));
                    listener.onComplete(false);
                    return;
                }

                // Worked example: a balance of 3.5 with minNumber 5 shows the minimum message,
                // with 5 formatted by formatTwoDecimals, and completes with false.
                if (FenneBexManager.getBalance() < minNumber) {
                    ToastUtils.show(ResourceLoader.getFormattedString("uhi_withdraw_is_less_than_min", CommonUtils.formatTwoDecimals(minNumber)));
                    listener.onComplete(false);
                    return;
                }

                JSONArray jsonArray = json.optJSONArray("kkyboxType");
                if (jsonArray == null || jsonArray.length() == 0) {
                    EmoSdkManager.traceEvent("withdraw_method_toast");
                    ToastUtils.show(ResourceLoader.getFormattedString("uhi_withdraw_is_enable"));
                    listener.onComplete(false);
                    return;
                }
                // createIntent returns null on any error; the target page is chosen by the
                // from_type extra.
                Intent intent = FenneBexManager.createIntent(FenneBexManager.appContext, "UhiWithdrawActivity");
                if (intent == null) {
                    listener.onComplete(false);
                    return;
                }
                // The JSON array is copied into a String[] so it can travel as an intent extra;
                // non-string entries become their string form.
                String[] kkyboxTypes = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    kkyboxTypes[i] = jsonArray.optString(i);
                }
                intent.putExtra("minNumber", minNumber);
                intent.putExtra("maxNumber", maxNumber);
                intent.putExtra("kkyboxType", kkyboxTypes);

                // The start goes through the top activity rather than appContext, so no NEW_TASK
                // flag is needed.
                Activity topActivity = ModuleManager.getTopActivity();
                if (topActivity == null) {
                    listener.onComplete(false);
                    return;
                }
                topActivity.startActivity(intent);
                // true is reported only after the start call returns.
                listener.onComplete(true);

            } else {

                // When check is false, a reason from the server is shown as it is; an empty or
                // missing one gives the limit-exceeded text.
                String reason = json.optString("reason", "");
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show(ResourceLoader.getFormattedString("uhi_withdraw_is_limit_exceeded"));
                    listener.onComplete(false);
                } else {
                    ToastUtils.show(reason);

                    // reasonType chooses the trace event: 1, or missing, is limit_withdraw_toast,
                    // 2 is unwithdraw_toast, and 3 is withdraw_inprocess_toast. Other values trace
                    // nothing.
                    int type = json.optInt("reasonType", 1);
                    if (type == 1) {
                        EmoSdkManager.traceEvent("limit_withdraw_toast");
                    } else if (type == 2) {
                        EmoSdkManager.traceEvent("unwithdraw_toast");
                    } else if (type == 3) {
                        EmoSdkManager.traceEvent("withdraw_inprocess_toast");
                    }
                    listener.onComplete(false);

                }
            }

        } else {
            // Same toast rule as the check-false branch, but with no trace event.
            Logger.logWarn("code!=0");
            String reason = json.optString("reason", "");
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.show(ResourceLoader.getFormattedString("uhi_withdraw_is_limit_exceeded"));
            } else {
                ToastUtils.show(reason);
            }
            listener.onComplete(false);

        }

    }


    @Override
    public void onError(int statusCode, String message) {
        // JsonResultHandler hands a non-zero code here, so this is the code!=0 refusal above: its
        // message, or the limit text. -1 (no readable answer) shows nothing, as json==null does.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else if (statusCode != -1) {
            ToastUtils.show(ResourceLoader.getFormattedString("uhi_withdraw_is_limit_exceeded"));
        }
        listener.onComplete(false);
    }

}
