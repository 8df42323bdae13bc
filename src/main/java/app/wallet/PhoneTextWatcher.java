package app.wallet;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Selects the send-OTP button only while the phone field holds a full 10-digit number.
 */
public class PhoneTextWatcher implements TextWatcher {
    public final EditProfileActivity owner;

    public PhoneTextWatcher(EditProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.sendOtpView.setSelected(s.length() == 10);
    }
}
