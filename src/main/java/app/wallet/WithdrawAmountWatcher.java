/*
 * Formats and checks the withdrawal amount as it is typed. onTextChanged keeps a rupee sign in
 * front of any non-empty text. afterTextChanged sets a small text size and a dimmed withdraw
 * button while the field is empty; otherwise it uses large text, removes decimal points, parses
 * the amount and either shakes the field and dims the button when out of range or restores the
 * underline, enables the button look and records a wallet_enter_amount event. setText inside these
 * callbacks re-enters the watcher, so each rewrite is followed by another pass.
 */
package app.wallet;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.beldetia.emosdk.EmoSdkManager;

import app.util.CommonUtils;

public class WithdrawAmountWatcher implements TextWatcher {
    public final WithdrawActivity activity;

    public WithdrawAmountWatcher(WithdrawActivity withdrawActivity) {
        this.activity = withdrawActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keep the rupee sign in front of the entered amount
        if (!TextUtils.isEmpty(s) && !s.toString().startsWith("\u20b9")) {
            // Example: typing "5" into an empty field rewrites it to "₹5" and moves the cursor to
            // the end.
            activity.amountInput.setText("\u20b9" + s);
            activity.amountInput.setSelection(activity.amountInput.getText().length());
        }
    }

    public void afterTextChanged(Editable s) {
        // An empty field dims the button but does not shake, so clearing the amount gives no
        // error.
        if (CommonUtils.isEditTextEmpty(activity.amountInput)) {
            activity.amountInput.setTextSize(14.0F);
            activity.withdrawButton.setAlpha(0.5F);
        } else {
            activity.amountInput.setTextSize(40.0F);
            // Decimal points are deleted, so only whole amounts stay: "₹1.5" becomes "₹15".
            if (s.toString().contains(".")) {
                String amountStr = s.toString().replace(".", "");
                activity.amountInput.setText(amountStr);
                activity.amountInput.setSelection(amountStr.length());
            }

            String amountString = s.toString().replaceAll("\u20b9", "");
            double amount = 0.0D;
            if (!TextUtils.isEmpty(amountString)) {
                try {
                    amount = Double.parseDouble(amountString);
                } catch (Exception e) {
                }
            }

            // Range failures dim the button only; the click listener checks the limits again
            // before anything is sent.
            if (amount < activity.minAmount || amount > activity.maxAmount) {
                WithdrawActivity.shakeAmountInput(activity);
                activity.withdrawButton.setAlpha(0.5F);
                return;
            }

            // A valid amount clears any shake and sets the underline back to #F2F2F2.
            activity.amountLine.clearAnimation();
            activity.amountLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
            activity.withdrawButton.setAlpha(1.0F);
            EmoSdkManager.traceEvent("wallet_enter_amount");
        }

    }
}
