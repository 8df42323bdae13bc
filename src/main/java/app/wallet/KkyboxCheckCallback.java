/*
 * Handles the server's answer to a withdrawal check for WithdrawFragment and turns it into a
 * success or failure result dialog. Each path first hides the loading view. A result dialog
 * appears only while the owner's confirm dialog is still showing, and that confirm dialog is
 * dismissed just before it. isUpiWithdraw is passed on so the dialog matches the withdrawal
 * method.
 */
package app.wallet;

import java.util.Map;

import org.json.JSONObject;

import app.net.CallbackUtil;
import app.net.PrefsStore;
import app.net.ResultListener;

public class KkyboxCheckCallback implements ResultListener {

    public final WithdrawFragment owner;
    public final boolean isUpiWithdraw;

    public KkyboxCheckCallback(WithdrawFragment owner, boolean isUpiWithdraw) {
        this.owner = owner;
        this.isUpiWithdraw = isUpiWithdraw;
    }

    @Override
    public void onSuccess(String response) {
        owner.dismissLoading();
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (Throwable ignored) {
        }

        // A response that is not valid JSON leaves json null and lands in the else branch, which
        // shows a failure dialog with no jump link.
        if (json != null) {
            final String check = json.optString("check", "false");
            final String jumpUrl = json.optString("failedJump", "");

            // A missing "check" field defaults to "false", so {"failedJump":"x"} counts as a
            // failed check and shows the failure dialog with jump link x.
            if ("false".equalsIgnoreCase(check)) {
                if (owner.confirmDialog != null
                        && owner.confirmDialog.isShowing()) {
                    owner.confirmDialog.dismiss();
                    WithdrawFragment.showResultDialog(
                            owner, false, isUpiWithdraw, jumpUrl);
                }
            } else {
                PrefsStore.putBoolean(
                        " uhi_need_check_kkebox_result", true);

                // Success is shown only when owner.validate returns false; marking hasWithdrawn on
                // the hosting WithdrawMethodsPage makes that page finish with RESULT_OK.
                if (!owner.validate(json)
                        && owner.confirmDialog != null
                        && owner.confirmDialog.isShowing()) {
                    owner.confirmDialog.dismiss();
                    if (owner.callback != null) {
                        ((WithdrawMethodsPage) owner.callback).hasWithdrawn = true;
                    }
                    WithdrawFragment.showResultDialog(
                            owner, true, isUpiWithdraw, jumpUrl);
                }
            }
        } else {
            owner.dismissLoading();
            if (owner.confirmDialog != null
                    && owner.confirmDialog.isShowing()) {
                owner.confirmDialog.dismiss();
                WithdrawFragment.showResultDialog(
                        owner, false, isUpiWithdraw, "");
            }
        }
    }

    @Override
    public void onSuccessMap(Map dataMap) {
        CallbackUtil.dispatchResult(this, dataMap);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Network or server errors are treated like a failed check, but with an empty jump link.
        owner.dismissLoading();
        if (owner.confirmDialog != null
                && owner.confirmDialog.isShowing()) {
            owner.confirmDialog.dismiss();
            WithdrawFragment.showResultDialog(
                    owner, false, isUpiWithdraw, "");
        }
    }
}
