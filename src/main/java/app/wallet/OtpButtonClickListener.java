/*
 * Checks the phone number typed on the edit-profile screen and, when it has exactly ten
 * characters, opens the OTP activity for it. The result comes back to the owner activity under
 * request code 22222.
 */
package app.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.util.CommonUtils;
import toast.ToastUtils;

public class OtpButtonClickListener implements View.OnClickListener {
    public final EditProfileActivity owner;

    public OtpButtonClickListener(EditProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastDoubleClick(view)) return;
        String phoneNumber = owner.phoneField.getText().toString();
        // Any other length, including an empty field, shows the phone-check toast and blanks the
        // number, so the check below returns.
        if (phoneNumber.length() != 10) {
            ToastUtils.show(ResourceLoader.getString("uhi_login_phone_check"));
            phoneNumber = "";
        }

        if (TextUtils.isEmpty(phoneNumber)) return;
        Context context = ModuleManager.INSTANCE.context;
        if (context != null) {
            Intent intent = FenneBexManager.createIntent(context, "UhiOtpActivity");
            intent.putExtra("extra_phone", phoneNumber);
            owner.activity.startActivityForResult(intent, 22222);
        }
    }
}
