/*
 * UPI withdrawal form, implemented as a WithdrawFragment. While the user types an ID, a dropdown
 * offers completions built from a fixed list of handle suffixes. buildOptions strips spaces,
 * checks the ID and returns the rows to confirm. beforeSubmit saves the ID and the method to
 * preferences, and fillRequest writes both into the request JSON. The saved ID is restored when
 * the view is created. refresh and release only move focus into or out of the field.
 */
package app.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.ResourceLoader;
import app.log.Logger;
import app.net.PrefsStore;
import app.promo.AccountInfoDialog;
import app.promo.DropdownPopup;
import app.util.CommonUtils;
import toast.ToastUtils;

public class UpiFragment extends WithdrawFragment {
    public EditText upiInput;
    /**
     * Vertical offset in pixels used to place the dropdown. It is measured once, then capped at
     * half the screen height; 0 means it has not been measured yet.
     */
    public int popupOffsetY;
    public DropdownPopup suggestionPopup;
    /**
     * Handle suffixes offered after '@'. They are added at the end of onViewCreated.
     */
    public List<String> upiHandles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return ResourceLoader.getLayoutId("emo_fragment_upi");
    }

    @Override
    public int getTitleRes() {
        return ResourceLoader.getStringId("emo_str_confirm_upi_info");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        upiInput = (EditText) findViewByName("et_upi");
        upiInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A cleared field closes any open popup and offers no suggestions.
                if (TextUtils.isEmpty(s)) {
                    if (suggestionPopup != null) {
                        suggestionPopup.dismiss();
                    }
                    return;
                }
                String str = s.toString();
                boolean contains = str.contains("@");
                boolean endsWithAt = str.endsWith("@");
                ArrayList suggestions = new ArrayList<>();
                // With text after the first '@', only handles that start with the typed part are
                // offered, skipping a case-insensitive exact match. For example, "ram@ok" gives
                // "ram@oksbi", "ram@okaxis" and "ram@okicici", while "ram@ybl" gives none.
                if (contains && !endsWithAt) {
                    String last = str.substring(str.indexOf("@") + 1);
                    for (String upiMapping : upiHandles) {
                        if(!upiMapping.equalsIgnoreCase(last) && upiMapping.startsWith(last)) {
                            suggestions.add(str.substring(0, str.indexOf("@") + 1) + upiMapping);
                        }
                    }

                } else {
                    // With no '@', or with a trailing '@', every handle is offered and '@' is
                    // added only when missing. For example, both "ram" and "ram@" give "ram@paytm"
                    // as the first suggestion.
                    for (String upiMapping : upiHandles) {
                        suggestions.add(s + (endsWithAt ? upiMapping : ("@" + upiMapping)));
                    }
                }
                if (!CommonUtils.isCollectionEmpty(suggestions)) {
                    // The popup is built once and reused. Its width is the field's width at that
                    // moment, and one ButtonCallbackAdapter serves as the listener for both the
                    // popup and its adapter.
                    if (suggestionPopup == null) {
                        suggestionPopup = new DropdownPopup(getActivity());
                        suggestionPopup.setWidth(upiInput.getWidth());
                        ButtonCallbackAdapter itemListener = new ButtonCallbackAdapter(UpiFragment.this);
                        suggestionPopup.listener = itemListener;
                        suggestionPopup.adapter.listener = itemListener;
                    }
                    suggestionPopup.setOnDismissListener(new PopupDismissListener(UpiFragment.this));
                    // The field's window y position minus 20 dp. For example, y 900 with 20 dp at
                    // 40 px gives 860, which a 1600 px screen then caps to 800.
                    if (popupOffsetY == 0) {
                        int[] loc = new int[2];
                        upiInput.getLocationInWindow(loc);
                        popupOffsetY = loc[1] - CommonUtils.dpToPx(getActivity(), 20.0F);
                    }
                    // if position out of half screen,will make it on half screen
                    if (popupOffsetY > CommonUtils.getScreenHeight(getActivity()) / 2.0F) {
                        popupOffsetY = (int) (CommonUtils.getScreenHeight(getActivity()) / 2.0F);
                    }
                    // The offset becomes the bottom margin of "ll_root", whose layout params must
                    // be FrameLayout.LayoutParams or the cast throws. Showing the suggestions is
                    // left to ScrollToDropdownTask, posted 100 ms later.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewByName("ll_root").getLayoutParams();
                    layoutParams.bottomMargin = popupOffsetY;
                    findViewByName("ll_root").requestLayout();
                    upiInput.postDelayed(new ScrollToDropdownTask(UpiFragment.this, suggestions), 100);
                } else {
                    if (suggestionPopup != null) {
                        suggestionPopup.dismiss();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, selecting the withdraw button only while CommonUtils
                // reports the field non-empty.
                withdrawButton.setSelected(!CommonUtils.isEditTextEmpty(upiInput));
            }
        });
        // Restoring the saved ID fires the watcher before any handles are added, so this first
        // pass builds no suggestions. It still sets the withdraw button state.
        upiInput.setText(PrefsStore.getString("emo_upi_etUpi", ""));
        upiInput.setFilters(new InputFilter[]{noSpaceFilter});
        upiHandles.add("paytm");
        upiHandles.add("ybl");
        upiHandles.add("ibl");
        upiHandles.add("axl");
        upiHandles.add("oksbi");
        upiHandles.add("okaxis");
        upiHandles.add("okicici");
        upiHandles.add("airtel");
        upiHandles.add("fbl");
        upiHandles.add("icici");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes an open suggestion popup so it does not stay over another
        // tab.
        if (hidden) {
            PopupWindow popup = suggestionPopup;
            if (popup != null && popup.isShowing()) {
                suggestionPopup.dismiss();
            }
        }
    }

    @Override
    public CharSequence getMessage() {
        return null;
    }

    @Override
    public void beforeSubmit() {
        // The trimmed ID saved here is what onViewCreated restores next time.
        String trimmedText = CommonUtils.getTrimmedText(upiInput);
        PrefsStore.putString("emo_upi_etUpi", trimmedText);
        PrefsStore.putString("emo_latest_kkyebox_method", "UPI");
    }

    @Override
    public void fillRequest(JSONObject request) {
        try {
            // Tags the request with the method and the trimmed ID. A JSONException is only logged.
            request.put("kkyboxType", "UPI");
            request.put("cardNo", CommonUtils.getTrimmedText(upiInput));
        } catch (JSONException e) {
            Logger.logError(Log.getStackTraceString(e));
        }
    }

    @Override
    public void refresh() {
        if (upiInput != null && !upiInput.hasFocus()) {
            upiInput.requestFocus();
        }
    }

    @Override
    public void release() {
        if (upiInput != null && upiInput.hasFocus()) {
            upiInput.clearFocus();
        }
    }

    @Override
    public List<AccountInfoDialog.AccountInfo> buildOptions() {
        // Writing the stripped text back fires the text watcher again before validation.
        String s = upiInput.getText().toString().replace(" ","");
        upiInput.setText(s);
        if (CommonUtils.isEditTextEmpty(upiInput)) {
            EmoSdkManager.traceEvent("wallet_input_error_null");
            ToastUtils.show(ResourceLoader.getString("emo_toast_upi_is_empty"));
            return null;
        } else if (!Pattern.matches("^[\\s\\S]+@+[\\s\\S]+$", upiInput.getText().toString())) {
            EmoSdkManager.traceEvent("input_error_upi_format");
            showMessage(ResourceLoader.getString("emo_upi_format_tip"));
            return null;
        }
        // On success, the single row pairs the localized UPI label with the entered ID.
        List<AccountInfoDialog.AccountInfo> infos = new ArrayList<>();
        infos.add(new AccountInfoDialog.AccountInfo(ResourceLoader.getFormattedString("emo_str_hint_upi_id"), upiInput.getText().toString()));
        return infos;
    }

    @Override
    public boolean validate(JSONObject response) {
        return false;
    }
}
