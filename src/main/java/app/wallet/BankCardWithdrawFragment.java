/*
 * Bank-card withdrawal form with five text inputs and a zone-code label. onViewCreated binds the
 * views, adds listeners and refills each input from PrefsStore; beforeSubmit writes the trimmed
 * values back under the same keys, so the form reopens with the last values. buildOptions checks
 * the inputs and returns the rows for the confirmation dialog, or null after showing a toast or
 * message. fillRequest copies the same values into the request JSON, tagged "BANK".
 */
package app.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.ResourceLoader;
import app.log.Logger;
import app.net.PrefsStore;
import app.promo.AccountInfoDialog;
import app.util.CommonUtils;
import toast.ToastUtils;

public class BankCardWithdrawFragment extends WithdrawFragment {
    public EditText accountHolderInput;
    public EditText accountNumberInput;
    public EditText emailInput;
    public EditText ifscInput;
    public EditText phoneInput;
    public TextView zoneCodeView;

    @Override
    public CharSequence getMessage() {
        return null;
    }

    @Override
    public boolean validate(JSONObject response) {
        return false;
    }

    @Override
    public int getTitleRes() {
        return ResourceLoader.getStringId("emo_str_confirm_bank_info");
    }

    @Override
    public int getLayoutId() {
        return ResourceLoader.getLayoutId("emo_withdraw_bank_card");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are found by resource name, so each of these ids must exist in
        // emo_withdraw_bank_card; a missing one leaves a null field and the setFilters or loop
        // calls below would fail on it.
        zoneCodeView = (TextView) findViewByName("tv_zone_code");
        accountHolderInput = (EditText) findViewByName("et_account_holder_name");
        accountNumberInput = (EditText) findViewByName("et_account_number");
        ifscInput = (EditText) findViewByName("et_ifsc_code");
        emailInput = (EditText) findViewByName("et_email");
        phoneInput = (EditText) findViewByName("et_phone_number");

        // 设置输入过滤器
        phoneInput.setFilters(new InputFilter[]{noSpaceFilter});
        // Only the phone and IFSC inputs get the inherited noSpaceFilter; holder name, account
        // number and email take any characters.
        ifscInput.setFilters(new InputFilter[]{noSpaceFilter});

        // Each input gets its own InputWatcher, and every watcher is given the same five-element
        // array. Each FocusScrollListener is bound to the input it is attached to.
        EditText[] inputArray = new EditText[]{phoneInput, accountHolderInput, accountNumberInput, ifscInput, emailInput};
        for (EditText editText : inputArray) {
            editText.addTextChangedListener(new InputWatcher(this,inputArray));
            editText.setOnFocusChangeListener(new FocusScrollListener(this, editText));
        }

        // The keys match those written in beforeSubmit. The zone code falls back to "+91" and
        // every other field falls back to an empty string.
        zoneCodeView.setText(PrefsStore.getString("emo_bank_tvZoneCode", "+91"));
        phoneInput.setText(PrefsStore.getString("emo_bank_etPhone", ""));
        accountHolderInput.setText(PrefsStore.getString("emo_bank_accountHolder", ""));
        accountNumberInput.setText(PrefsStore.getString("emo_bank_accountNumber", ""));
        ifscInput.setText(PrefsStore.getString("emo_bank_etIfscCode", ""));
        emailInput.setText(PrefsStore.getString("emo_bank_email", ""));
    }

    @Override
    public void submitWithdraw() {
        super.submitWithdraw();
    }

    @Override
    public void release() {
        // The inputs are only assigned in onViewCreated, so this guard covers a release that comes
        // before the view exists.
        if (phoneInput == null) {
            return;
        }
        phoneInput.clearFocus();
    }

    @Override
    public void fillRequest(JSONObject request) {
        try {
            // The holder name goes under "bankAccount" and the account number under "cardNo".
            // areaCode is the label's raw CharSequence, not a trimmed string. If a put throws, the
            // keys already written stay in the request and the error is only logged.
            request.put("kkyboxType", "BANK");
            request.put("phone", CommonUtils.getTrimmedText(phoneInput));
            request.put("areaCode", zoneCodeView.getText());
            request.put("bankAccount", CommonUtils.getTrimmedText(accountHolderInput));
            request.put("cardNo", CommonUtils.getTrimmedText(accountNumberInput));
            request.put("ifsc", CommonUtils.getTrimmedText(ifscInput));
            request.put("email", CommonUtils.getTrimmedText(emailInput));
        } catch (JSONException e) {
            Logger.logError(Log.getStackTraceString(e));
        }
    }

    @Override
    public void beforeSubmit() {
        // Prepending "" turns the label's CharSequence into a String. The last line also records
        // BANK as the most recently used method.
        PrefsStore.putString("emo_bank_tvZoneCode", "" + zoneCodeView.getText());
        PrefsStore.putString("emo_bank_etPhone", CommonUtils.getTrimmedText(phoneInput));
        PrefsStore.putString("emo_bank_accountHolder", CommonUtils.getTrimmedText(accountHolderInput));
        PrefsStore.putString("emo_bank_accountNumber", CommonUtils.getTrimmedText(accountNumberInput));
        PrefsStore.putString("emo_bank_etIfscCode", CommonUtils.getTrimmedText(ifscInput));
        PrefsStore.putString("emo_bank_email", CommonUtils.getTrimmedText(emailInput));
        PrefsStore.putString("emo_latest_kkyebox_method", "BANK");
    }

    @Override
    public void refresh() {
        // Focus moves to the phone field while the soft keyboard is hidden. getActivity() is not
        // null-checked here, so this needs an attached fragment.
        if (phoneInput != null) {
            phoneInput.requestFocus();
            Activity activity = getActivity();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            }
        }
    }

    @Override
    public List<AccountInfoDialog.AccountInfo> buildOptions() {
        ArrayList accountInfos;
        // The empty checks run in a fixed order: phone, holder, account number, IFSC, email. The
        // first empty field stops the method, so each call shows at most one toast.
        if (CommonUtils.isEditTextEmpty(phoneInput)) {
            EmoSdkManager.traceEvent("wallet_input_error_null");
            ToastUtils.show(ResourceLoader.getString("emo_toast_phone_is_empty"));
            return null;
        } else if (CommonUtils.isEditTextEmpty(accountHolderInput)) {
            EmoSdkManager.traceEvent("wallet_input_error_null");
            ToastUtils.show(ResourceLoader.getString("emo_toast_account_holder_is_empty"));
            return null;
        } else if (CommonUtils.isEditTextEmpty(accountNumberInput)) {
            EmoSdkManager.traceEvent("wallet_input_error_null");
            ToastUtils.show(ResourceLoader.getString("emo_toast_bank_card_is_empty"));
            return null;
        } else if (CommonUtils.isEditTextEmpty(ifscInput)) {
            EmoSdkManager.traceEvent("wallet_input_error_null");
            ToastUtils.show(ResourceLoader.getString("emo_toast_ifscCode_is_empty"));
            return null;
        } else if (CommonUtils.isEditTextEmpty(emailInput)) {
            EmoSdkManager.traceEvent("wallet_input_error_null");
            ToastUtils.show(ResourceLoader.getString("emo_toast_email_is_empty"));
            return null;
        } else if (accountNumberInput.getText().length() < 5) {
            EmoSdkManager.traceEvent("wallet_input_error_bank_accountnum");
            ToastUtils.show(ResourceLoader.getString("emo_toast_account_num_is_incorrect"));
            return null;
        } else {
            // Unlike the empty checks, all three format checks run on every call. Their messages
            // are collected so the user sees every format problem at once.
            StringBuilder sb = new StringBuilder();
            ArrayList<String> errors = new ArrayList<>();
            // Only the length is checked: the text must be exactly 10 characters. Digits are not
            // checked here.
            boolean isPhoneMatch = phoneInput.getText().toString().length() == 10;
            boolean isValid = true;

            if (!isPhoneMatch) {
                isValid = false;
                EmoSdkManager.traceEvent("wallet_input_error_bank_phonum");
                errors.add(ResourceLoader.getString("emo_phone_format_tip"));
            }

            String text = ifscInput.getText().toString();
            // The IFSC must be exactly 11 characters of any kind, with '0' as the fifth. For
            // example, "ABCD0123456" passes and "ABCD1123456" fails.
            if (!Pattern.matches("^[\\s\\S]{4}[0][\\s\\S]{6}$", text)) {
                isValid = false;
                EmoSdkManager.traceEvent("wallet_input_error_bank_ifsc");
                errors.add(ResourceLoader.getString("emo_ifsc_format_tip"));
            }

            if (!Pattern.matches("^[\\s\\S]+@[a-zA-Z0-9]+(\\.[\\s\\S]+)+$", emailInput.getText().toString().trim())) {
                isValid = false;
                EmoSdkManager.traceEvent("wallet_input_error_bank_email");
                errors.add(ResourceLoader.getString("emo_email_format_tip"));
            }

            if (isValid) {
                accountInfos = new ArrayList<>();
                // Rows follow the form order. The phone row joins zone code and number with a
                // space, for example "+91 9876543210". These values are the untrimmed field text.
                accountInfos.add(new AccountInfoDialog.AccountInfo(ResourceLoader.getString("emo_str_hint_phone"), zoneCodeView.getText() + " " + phoneInput.getText()));
                accountInfos.add(new AccountInfoDialog.AccountInfo(ResourceLoader.getString("emo_str_hint_account_holder_name"), "" + accountHolderInput.getText()));
                accountInfos.add(new AccountInfoDialog.AccountInfo(ResourceLoader.getString("emo_str_hint_account_number"), "" + accountNumberInput.getText()));
                accountInfos.add(new AccountInfoDialog.AccountInfo(ResourceLoader.getString("emo_str_hint_ifsc_code"), "" + ifscInput.getText()));
                accountInfos.add(new AccountInfoDialog.AccountInfo(ResourceLoader.getString("emo_str_hint_email"), "" + emailInput.getText()));
                return accountInfos;
            } else {
                // Whenever isValid is false, errors holds at least one entry. A single message is
                // shown as is; two or more are numbered and separated by blank lines, for example
                // "1.tipA\n\n2.tipB".
                if (!CommonUtils.isCollectionEmpty(errors)) {
                    if (errors.size() == 1) {
                        sb.append(errors.get(0));
                    } else {
                        int count = 0;
                        Iterator<String> iterator = errors.iterator();
                        while (iterator.hasNext()) {
                            String err = iterator.next();
                            if (count > 0) {
                                sb.append("\n\n");
                            }
                            count++;
                            sb.append(count);
                            sb.append(".");
                            sb.append(err);
                        }
                    }
                    showMessage(sb);
                }
            }
            // Every invalid path returns null, so a non-null result means all checks passed.
            return null;
        }
    }
}
