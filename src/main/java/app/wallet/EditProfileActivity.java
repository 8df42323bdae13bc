/*
 * Edit-profile screen for changing the display name and, in one mode, the phone number. onCreate
 * looks up the layout views, applies input filters and then picks a mode from
 * FenneBexManager.isPhoneUnbound. When that returns true, the phone field is editable, the
 * send-OTP button is shown and an earlier number may appear in a warning. Otherwise a lock icon
 * shows, the field is disabled and its hint is the stored number. Text changes, send-OTP taps and
 * save taps go to separate listener classes that are given this activity. An OK result for request
 * 22222 closes the screen.
 */
package app.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import app.activity.BaseActivity;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.net.PrefsStore;
import app.util.CommonUtils;

public class EditProfileActivity extends BaseActivity {
    public EditText phoneField;
    public EditText nameField;
    public TextView sendOtpView;
    public TextView warnTips;
    public ImageView lockIcon;

    public EditProfileActivity(Activity activity, EmoSdkActivityApi api) {
        super(activity, api);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public String getLayoutName() {
        return "activity_uhi_edit_profile";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = ResourceLoader.getFormattedString("uhi_chang_account_info");
        setTitleText(title);

        phoneField = (EditText) findViewByName("et_phone");
        // The phone field takes at most 10 characters. Stored numbers are likewise shown through
        // getLastChars with a count of 10.
        phoneField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        nameField = (EditText) findViewByName("et_profile_name");
        nameField.setText(FenneBexManager.getUserName());
        // Both filters run on every edit: first only ASCII letters and digits are kept, then the
        // result is capped at 20 characters.
        nameField.setFilters(new InputFilter[]{new AlphanumericFilter(), new InputFilter.LengthFilter(20)});
        warnTips = (TextView) findViewByName("tv_warn_tips");

        lockIcon = (ImageView) findViewByName("iv_lock");
        sendOtpView = (TextView) findViewByName("tv_send_otp");
        final View saveView = findViewByName("tv_save");

        final boolean phoneUnbound = FenneBexManager.isPhoneUnbound();

        if (phoneUnbound) {
            lockIcon.setVisibility(View.GONE);
            sendOtpView.setVisibility(View.VISIBLE);
            phoneField.setEnabled(true);
            CommonUtils.setClickListener(sendOtpView, new OtpButtonClickListener(this));
            String beforeMobile = PrefsStore.getString("uhi_user_before_mobile", "");
            // An earlier number counts only if it is non-empty, is not the literal text "null" and
            // has at least 10 characters. If it fails any of these checks, the warning stays
            // hidden.
            if (!TextUtils.isEmpty(beforeMobile) && !"null".equalsIgnoreCase(beforeMobile) && beforeMobile.length() >= 10) {
                warnTips.setVisibility(View.VISIBLE);
                warnTips.setText(ResourceLoader.getFormattedString("uhi_warn_tips_mobile", CommonUtils.getLastChars(beforeMobile, 10)));
                phoneField.setHint(CommonUtils.getLastChars(beforeMobile, 10));
            } else {
                warnTips.setVisibility(View.GONE);
            }
        } else {
            lockIcon.setVisibility(View.VISIBLE);
            sendOtpView.setVisibility(View.GONE);
            warnTips.setVisibility(View.GONE);
            phoneField.setEnabled(false);

            // The default here is null, so an absent entry and an empty entry both fail the
            // isEmpty check and leave the hint unset.
            String mobile = PrefsStore.getString("uhi_user_mobile", null);
            if (!TextUtils.isEmpty(mobile) && !"null".equalsIgnoreCase(mobile)) {
                if (mobile.length() >= 10) {
                    phoneField.setHint(CommonUtils.getLastChars(mobile, 10));
                }
            }
        }
        // The text watcher and the save handler are attached in both modes. The send-OTP handler
        // is attached only in the editable mode.
        phoneField.addTextChangedListener(new PhoneTextWatcher(this));
        CommonUtils.setClickListener(saveView, new NameUpdateClickListener(this));
    }

    /**
     * Drops every character in the inserted range that is not an ASCII letter or digit. Returning
     * null tells the framework to keep the input unchanged, which happens only when nothing was
     * dropped. Otherwise the filtered text replaces the input. For example, pasting "ab-1" checks
     * 4 characters, keeps 3 and returns "ab1".
     */
    public static class AlphanumericFilter implements InputFilter {
        private static final String ALLOWED_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (ALLOWED_CHARS.contains(String.valueOf(c))) {
                    stringBuilder.append(c);
                }
            }
            if (stringBuilder.length() == end - start) {
                return null;
            }
            return stringBuilder.toString();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and non-OK results, leave the screen open.
        if (requestCode == 22222 && resultCode == Activity.RESULT_OK) {
            delegate.finish();
        }
    }
}
