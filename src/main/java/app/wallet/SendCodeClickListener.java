/*
 * Requests an SMS code for the OTP screen's phone number and ignores rapid repeat taps. The number
 * must be exactly 10 characters long; otherwise a phone check toast is shown and nothing is sent.
 */
package app.wallet;

import android.text.TextUtils;
import android.view.View;

import app.bridge.ResourceLoader;
import app.util.CommonUtils;
import toast.ToastUtils;

public class SendCodeClickListener implements View.OnClickListener {
    public final OtpActivity owner;

    public SendCodeClickListener(OtpActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick(v)) {
            return;
        }
        String phone = (owner.phone != null && !TextUtils.isEmpty(owner.phone)
                && owner.phone.length() == 10) ? owner.phone
                : ("");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(ResourceLoader.getString("uhi_login_phone_check"));
            phone = "";
        }
        if (!TextUtils.isEmpty(phone)) {
            // Prefixes 91 to the 10 characters, e.g. 0123456789 becomes 910123456789.
            CommonUtils.sendSmsCode("91" + phone,
                    new OtpSentCallback(owner));
        }
    }
}
