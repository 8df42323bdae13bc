// Stand-in for the third-party verify-code view library (com.ugg.verifycodeview): a code entry
// field that returns what was typed.
package com.ugg.verifycodeview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A LinearLayout holding one numeric EditText that takes the typed code.
 */
public class VerifyCodeView extends LinearLayout {
    public final EditText editText;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }

    // Focuses the entry field (the given view's, when it is a VerifyCodeView) and shows the keyboard.
    public void showKeyBoard(Context context, View view) {
        View target = view instanceof VerifyCodeView ? ((VerifyCodeView) view).editText : view;
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
