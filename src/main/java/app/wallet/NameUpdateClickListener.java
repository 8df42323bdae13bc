/*
 * Saves a new user name from the edit-profile screen. Three checks run in order: a non-empty
 * field, a length of at least 5 characters, and a name that differs from the one FenneBexManager
 * holds. After that a GET request is sent, and a success stores the name and closes the screen.
 * Each of the first three failures returns before the loading view is shown.
 */
package app.wallet;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

import app.bridge.ResourceLoader;
import app.net.CallbackUtil;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.util.CommonUtils;
import app.fennebex.FenneBexManager;
import toast.ToastUtils;

public class NameUpdateClickListener implements View.OnClickListener {

    public final EditProfileActivity activity;

    public NameUpdateClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isEditTextEmpty(activity.nameField)) {
            ToastUtils.show(ResourceLoader.getFormattedString("toast_name_is_empty"));
            return;
        }

        // Length counts Java chars after toString, so "Anna" (4) is rejected and "Annie" (5)
        // passes.
        if (activity.nameField.getText().toString().length() < 5) {
            ToastUtils.show(ResourceLoader.getFormattedString("toast_name_is_short"));
            return;
        }

        String currentName = FenneBexManager.getUserName();
        // An unchanged name returns silently, with no toast and no request.
        if (activity.nameField.getText().toString().equals(currentName)) {
            return;
        }

        activity.showLoading();
        // Captured once here so the callback stores exactly the value that was sent.
        String name = activity.nameField.getText().toString();
        ResultListener cb = new ResultListener() {
            @Override
            public void onSuccess(String response) {
                // Stores the name that was sent, whatever the field holds when the response
                // arrives.
                PrefsStore.putString("emo_user_name", name);

                activity.dismissLoading();
                ToastUtils.show(ResourceLoader.getFormattedString("toast_name_update_success"));
                activity.activity.finish();
            }

            @Override
            public void onSuccessMap(Map dataMap) {
                CallbackUtil.dispatchResult(this, dataMap);
            }

            @Override
            public void onError(int code, String msg) {
                activity.dismissLoading();
                // Prefers the server's message and falls back to the localized uhi_net_err text
                // when it is null or empty.
                ToastUtils.show(TextUtils.isEmpty(msg) ? ResourceLoader.getFormattedString("uhi_net_err") : msg);
            }
        };

        // Uri.encode percent-encodes the name, so "Ann Lee" is sent as Ann%20Lee and cannot break
        // the query string.
        String url = "https://api.service.example/dl/user/updateName?name=" + Uri.encode(name) + "&token=" + FenneBexManager.getUserToken();
        CommonUtils.getRequest(url, cb);
    }
}
