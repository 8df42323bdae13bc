/*
 * Base screen for a wallet withdrawal. The subclass chosen by newInstance supplies the account
 * options, the message and the request fields. newInstance passes the amount as a string argument,
 * and onCreate copies it into amount. The withdraw button opens a confirmation dialog; confirming
 * lets the subclass fill a device-info JSON request, which is then posted with a
 * KkyboxCheckCallback. showResultDialog shows either a share dialog or a commit-fail dialog for
 * the outcome, and the lifecycle callbacks drive the refresh and release hooks.
 */
package app.wallet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.List;

import org.json.JSONObject;

import app.base.BaseFragment;
import app.bridge.ResourceLoader;
import app.dialog2.CommitFailDialog;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.promo.AccountInfoDialog;
import app.promo.BaseDialog;
import app.promo.ShareDialog;
import app.promo.TextDialog;
import app.util.CommonUtils;

public abstract class WithdrawFragment extends BaseFragment {

    public WithdrawCallback callback;
    /**
     * Kept so that showMessage can dismiss the previous message before opening a new one.
     */
    public TextDialog messageDialog;
    /**
     * The dialog from the latest submitWithdraw call. The cancel listener dismisses whatever this
     * field holds at click time.
     */
    public BaseDialog confirmDialog;
    public TextView withdrawButton;

    /**
     * The amount as text, e.g. 100.0 for a double of 100, because newInstance converts it by
     * string concatenation. It is sent unchanged as amt.
     */
    public String amount;

    public static WithdrawFragment newInstance(int fragmentId, double amount) {
        WithdrawFragment fragment = null;

        // Id 0 gives BankCardWithdrawFragment; any other id gives UpiFragment.
        switch (fragmentId) {
            case 0:
                fragment = new BankCardWithdrawFragment();
                break;

            default:
                fragment = new UpiFragment();
                break;
        }

        Bundle b = new Bundle();
        b.putString("amt", amount + "");
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * 显示提现结果
     * @param success 是否提现成功
     * @param isUpiWithdraw 是否是upi提现
     * @param type 如果type不为空，只显示失败弹窗
     */
    public static void showResultDialog(WithdrawFragment fragment, boolean success, boolean isUpiWithdraw, String type) {
        // Chooses one of four event keys from the UPI flag and the outcome.
        String key = isUpiWithdraw ? success ? "success_alert_display_UPI" : "fail_alert_display_UPI" :
                success ? "success_alert_display" : "fail_alert_display";
        EmoSdkManager.traceEvent(key);

        // An empty or null type shows the share dialog for either outcome. Any non-empty type
        // shows only the commit-fail dialog, regardless of success.
        if (TextUtils.isEmpty(type)) {
            ShareDialog shareDialog = new ShareDialog(fragment.getActivity(), ResourceLoader.getDrawableId(
                    success ? "emo_share_icon_withdraw_success" : "emo_share_icon_no_withdrawable"));
            shareDialog.setOnDismissListener(new DismissFinishListener(fragment));
            shareDialog.show();
            String title = success ?
                    ResourceLoader.getString("emo_taurus_share_title_withdraw_success") :
                    ResourceLoader.getString("emo_taurus_share_title_withdraw_failure");
            TextView titleView = shareDialog.titleView;
            if (titleView != null) {
                titleView.setText(title);
            }
            // On failure the message stays empty; only success fills it, from the bank or UPI tips
            // string.
            String s = "";
            if (success) {
                s = ResourceLoader.getFormattedString(isUpiWithdraw ?
                        "emo_withdraw_upi_success_tips" : "emo_withdraw_bank_success_tips");
            }
            TextView messageView = shareDialog.contentView;
            if (messageView != null) {
                messageView.setText(s);
            }
        } else {
            // The task variant needs both local_is_open_cpl set to 1 and a type equal to task
            // ignoring case. Any other non-empty type, or task with the preference at 0, gets the
            // share variant.
            boolean isTaskType = PrefsStore.getInt("local_is_open_cpl", 0) == 1 && "task".equalsIgnoreCase(type);
            final CommitFailDialog dialog = new CommitFailDialog(fragment.getActivity());
            dialog.show();
            int iconId = ResourceLoader.getDrawableId(isTaskType ? "icon_task_dialog_commit_fail" : "icon_share_dialog_commit_fail");
            ImageView iconView = dialog.iconView;
            if (iconView != null) {
                iconView.setImageResource(iconId);
            }

            // Both variants build the same shape: a yellow bold title enlarged 1.1 times, a line
            // break, then the description. Only the strings differ.
            SpannableStringBuilder desc;
            if (isTaskType) {
                desc = new SpannableStringBuilder();
                SpannableString title = new SpannableString(ResourceLoader.getString("uhi_task_title_dialog_commit_fail"));
                desc.append(title);
                desc.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE44D")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.setSpan(new RelativeSizeSpan(1.1f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.append("\n");
                desc.append(ResourceLoader.getString("uhi_task_desc_dialog_commit_fail"));
            } else {
                desc = new SpannableStringBuilder();
                SpannableString title = new SpannableString(ResourceLoader.getString("uhi_share_title_dialog_commit_fail"));
                desc.append(title);
                desc.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE44D")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.setSpan(new RelativeSizeSpan(1.1f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.append("\n");
                desc.append(ResourceLoader.getString("uhi_share_desc_dialog_commit_fail"));
            }
            TextView descView = dialog.descView;
            if (descView != null) {
                descView.setText(desc);
            }
            String s = ResourceLoader.getFormattedString(isTaskType ? "uhi_go" : "uhi_share");
            // InviteClickListener receives the same task flag that chose the button label.
            InviteClickListener buttonListener = new InviteClickListener(fragment, dialog, isTaskType);
            TextView buttonView = dialog.buttonView;
            if (buttonView != null) {
                buttonView.setText(s);
                dialog.buttonView.setOnClickListener(buttonListener);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding calls release and showing calls refresh, which matches onDetach and onResume.
        if (hidden) {
            release();
        } else {
            refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        withdrawButton = (TextView) findViewByName("tv_withdraw");
        if (withdrawButton != null) {
            withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitWithdraw();
                }
            });
        }
    }

    /**
     * Opens the confirmation step. The request is sent only after the dialog's confirm button is
     * pressed.
     */
    public void submitWithdraw() {
        EmoSdkManager.traceEvent("wallet_confirm_click");

        List<AccountInfoDialog.AccountInfo> withdrawOptions = buildOptions();
        // Submission stops only when there are no options and no message. A non-null options list,
        // even an empty one, passes this check and leads to the text dialog when it has no
        // entries.
        if (withdrawOptions == null && TextUtils.isEmpty(getMessage())) {
            EmoSdkManager.traceEvent("wallet_input_error");

            return;
        }

        if (withdrawOptions != null && withdrawOptions.size() > 0) {
            confirmDialog = new AccountInfoDialog(getActivity(), withdrawOptions);
        } else {
            final TextDialog message = new TextDialog(getActivity());
            CharSequence text = message.message = getMessage();
            TextView messageView = message.messageView;
            if (messageView != null) {
                messageView.setText(text);
            }
            confirmDialog = message;
        }
        EmoSdkManager.traceEvent("withdraw_alert");

        confirmDialog.show();
        confirmDialog.setTitle(getTitleRes());

        BaseDialog dialog = confirmDialog;
        String cancelText = ResourceLoader.getString("emo_str_cancel");
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                EmoSdkManager.traceEvent("withdraw_alert_cancel");
            }
        };
        // 取消按钮首次使用时创建
        if (dialog.negativeButton == null) {
            Button button = dialog.createButton();
            button.setTextColor(ResourceLoader.getColorByName("uhi_negative_button_color"));
            button.setBackgroundResource(ResourceLoader.getDrawableId("uhi_bg_common_dialog_negative_button"));
            dialog.negativeButton = button;
            if (dialog.buttonBar != null) {
                dialog.addNegativeButton();
            }
        }
        dialog.negativeButton.setText(cancelText);
        dialog.negativeButton.setOnClickListener(cancelListener);

        confirmDialog.setPositiveButton(ResourceLoader.getString("emo_str_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped so that one confirmation sends one request.
                if (CommonUtils.isFastDoubleClick(view)) {
                    return;
                }
                EmoSdkManager.traceEvent("withdraw_alert_click");

                beforeSubmit();
                showLoading();

                // The request starts from device info. amt is added here, and a failure to add it
                // is ignored.
                JSONObject deviceInfo = DeviceInfo.buildDeviceInfo(getActivity());
                try {
                    deviceInfo.put("amt", amount);
                } catch (Throwable e) {
                }

                // fillRequest runs before kkyboxType is read, so the type the subclass writes
                // decides whether the result is handled as UPI.
                fillRequest(deviceInfo);

                // Because the default is empty, a missing type counts as not UPI.
                boolean isUpiWithdraw = deviceInfo.optString("kkyboxType", "").equalsIgnoreCase("UPI");
                KkyboxCheckCallback callback = new KkyboxCheckCallback(WithdrawFragment.this, isUpiWithdraw);

                String url = "https://api.payout.example" + "/dl/kkybox/send";
                CommonUtils.sendPostRequest(null, url, deviceInfo, callback);
            }
        });
    }

    /**
     * Any message already showing is dismissed first, so at most one messageDialog from this
     * fragment is visible.
     */
    public void showMessage(CharSequence msg) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new TextDialog(getActivity());
        messageDialog.title = ResourceLoader.getString("emo_str_common_message_dialog_title");
        messageDialog.updateTitle();
        messageDialog.message = msg;
        TextView messageView = messageDialog.messageView;
        if (messageView != null) {
            messageView.setText(msg);
        }
        messageDialog.setPositiveButton(ResourceLoader.getString("emo_str_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads call refresh, and so does onResume, so refresh may run several
        // times before the fragment is shown and must tolerate repeated calls.
        refresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // amount stays null when the fragment was created without arguments.
            this.amount = getArguments().getString("amt");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        release();
    }

    /**
     * Text for the confirmation dialog when buildOptions yields no entries. If this is empty and
     * the options are null, submission is blocked.
     */
    public abstract CharSequence getMessage();

    public abstract void refresh();

    public abstract void release();

    public abstract void beforeSubmit();

    public abstract boolean validate(JSONObject response);

    /**
     * A kkyboxType of UPI written here selects the UPI result dialogs and events.
     */
    public abstract void fillRequest(JSONObject request);

    public abstract int getTitleRes();

    /**
     * Return null or an empty list to get the plain text confirmation instead of the account list.
     */
    public abstract List<AccountInfoDialog.AccountInfo> buildOptions();

    public interface WithdrawCallback {
    }

    // 过滤输入的空格
    public InputFilter noSpaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Spaces in inserted text are removed; for example, pasting 12 34 inserts 1234.
            // Returning null keeps the input as typed.
            if (source.subSequence(start, end).toString().contains(" ")) {
                return source.subSequence(start, end).toString().replace(" ", "");
            }
            return null;
        }
    };
}
