/*
 * Sets the withdraw button's selected state only while every watched field has text. It is
 * attached to the fields as a TextWatcher; after any edit, afterTextChanged scans the fields in
 * order and stops at the first empty one.
 */
package app.wallet;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.util.CommonUtils;

public class InputWatcher implements TextWatcher {
    public final WithdrawFragment holder;
    public final EditText[] editTexts;

    public InputWatcher(WithdrawFragment holder, EditText[] editTexts) {
        this.holder = holder;
        this.editTexts = editTexts;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        TextView submitButton = holder.withdrawButton;
        boolean empty = false;
        for (EditText et : editTexts) {
            if (CommonUtils.isEditTextEmpty(et)) {
                empty = true;
                break;
            }
        }
        // With an empty field array the loop finds nothing empty, so the button ends up selected.
        submitButton.setSelected(!empty);
    }
}
