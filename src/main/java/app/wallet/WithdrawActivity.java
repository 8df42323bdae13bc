/*
 * Lets the user enter a withdrawal amount and pick a payout method, then hands both to
 * WithdrawMethodsPage. onCreate reads the amount limits and allowed method types from the
 * launching intent, finds the views, attaches WithdrawAmountWatcher to the amount field and builds
 * a banner from the "kkybox" banner config when it has data. refreshMethodView shows the last
 * saved method from PrefsStore and runs on create, on resume and after a successful result.
 * withdrawClickListener is shared by the withdraw button and the method row: it checks the amount
 * against the limits and the balance, starts the methods page and then finishes this screen.
 * shakeAmountInput is the error feedback used here and by the watcher.
 */
package app.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.activity.BaseActivity;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.net.PrefsStore;
import app.promo.BannerView;
import app.util.CommonUtils;
import toast.ToastUtils;
import ui.banner.BannerItem;

public class WithdrawActivity extends BaseActivity {
    public TextView limitTipsView;
    public View withdrawButton = null;
    /**
     * Both limits are overwritten in onCreate from the intent, so these defaults hold only until
     * then.
     */
    public double minAmount = 1.0D;
    public double maxAmount = 4.0D;
    public EditText amountInput;
    public View amountLine;
    public String selectedMethod;
    public ImageView methodIcon;
    public TextView methodNameView;
    public TextView methodInfoView;
    public TextView actionText;
    public View addCardView;
    public FrameLayout bannerLayout;
    /**
     * Replaced in onCreate by the intent's array; joined for the hint text and passed on to the
     * methods page.
     */
    public String[] methodTypes = new String[]{"UPI", "BANK"};

    public WithdrawActivity(Activity activity, EmoSdkActivityApi api) {
        super(activity, api);
    }

    @Override
    public String getLayoutName() {
        return "uhi_activity_kkybox";
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent extras give 0; if both limits come back 0, only an amount of exactly 0 passes the
        // range checks here and in the watcher.
        double intentMin = this.activity.getIntent().getDoubleExtra("minNumber", 0.0D);
        double intentMax = this.activity.getIntent().getDoubleExtra("maxNumber", 0.0D);
        this.methodTypes = this.activity.getIntent().getStringArrayExtra("kkyboxType");

        this.minAmount = intentMin;
        this.maxAmount = intentMax;

        this.setTitleText(ResourceLoader.getFormattedString("uhi_withdraw"));
        this.amountInput = (EditText)this.findViewByName("et_withdraw_amount");
        this.amountLine = this.findViewByName("line_withdraw_amount");
        this.limitTipsView = (TextView)this.findViewByName("tv_limited_tips_withdrawal_amount");
        this.addCardView = this.findViewByName("layout_withdraw_methods");
        // The label and the out-of-range toast show the limits with two decimals.
        this.limitTipsView.setText(ResourceLoader.getFormattedString("uhi_kkybox_amt_limited_tips", CommonUtils.formatTwoDecimals(intentMin), CommonUtils.formatTwoDecimals(intentMax)));
        this.withdrawButton = this.findViewByName("tv_withdraw");
        this.actionText = (TextView)this.findViewByName("tv_add_or_edit");
        this.methodIcon = (ImageView)this.findViewByName("icon_withdrawal_method");
        this.methodNameView = (TextView)this.findViewByName("tv_name_withdrawal_method");
        this.methodInfoView = (TextView)this.findViewByName("tv_info_withdrawal_method");
        if (this.withdrawButton != null) {
            // The button and the method row share one listener, which tells them apart by view id.
            this.withdrawButton.setOnClickListener(this.withdrawClickListener);
        }

        if (this.addCardView != null) {
            this.addCardView.setOnClickListener(this.withdrawClickListener);
        }

        // The watcher reads and writes amountInput, amountLine, withdrawButton and the limits
        // through this activity, so those fields must be set before any text arrives.
        this.amountInput.addTextChangedListener(new WithdrawAmountWatcher(this));
        this.bannerLayout = (FrameLayout)this.findViewByName("banner_layout");
        JSONObject kkybox = FenneBexManager.getBannerByScene("kkybox");
        if (kkybox != null && kkybox.optJSONArray("datas") != null) {
            // The rotation interval has a floor of 3000 ms: a missing value or 2000 both become
            // 3000, while 5000 stays.
            long interval = kkybox.optLong("intervals", 3000L);
            if (interval < 3000L) {
                interval = 3000L;
            }

            String mark = kkybox.optString("mark", "");
            JSONArray datas = kkybox.optJSONArray("datas");
            if (datas.length() != 0) {
                ArrayList<BannerItem> bannerItems = new ArrayList();

                for(int i = 0; i < datas.length(); ++i) {
                    JSONObject jsonObject = datas.optJSONObject(i);
                    // Non-object entries are skipped, so the banner can hold fewer items than
                    // datas.
                    if (jsonObject != null) {
                        BannerItem item = new BannerItem();
                        item.title = jsonObject.optString("TKP_id");
                        item.imageUrl = jsonObject.optString("TKP_banner");
                        item.linkUrl = jsonObject.optString("TKP_Jump_link");
                        bannerItems.add(item);
                    }
                }

                if (!CommonUtils.isCollectionEmpty(bannerItems)) {
                    this.bannerLayout.removeAllViews();
                    ModuleManager moduleManager = ModuleManager.INSTANCE;
                    // Banner height keeps a fixed ratio to the usable screen width
                    int width = CommonUtils.getScreenWidth(moduleManager.context) - ResourceLoader.getDimenByName("dp_17") * 2;
                    float bannerHeight = (float)width * 0.2639296F;
                    BannerView bannerView = new BannerView(moduleManager.context, bannerItems, mark, interval);
                    // Banner clicks go to WalletBannerClickListener with this activity.
                    bannerView.setBannerClickListener(new WalletBannerClickListener(this));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)bannerHeight);
                    this.bannerLayout.addView(bannerView, layoutParams);
                    EmoSdkManager.traceEvent("wallet_banner_show2_ve2");
                }
            }
        }

        // Called last so the method views set up above exist before it fills them.
        this.refreshMethodView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for request 10808 with RESULT_OK. onResume refreshes again anyway.
        if (requestCode == 10808) {
            if (resultCode == Activity.RESULT_OK) {
                this.refreshMethodView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a method saved elsewhere while this screen was
        // hidden.
        this.refreshMethodView();
    }

    /**
     * Fills the method row from PrefsStore: with no saved method it offers to add one and lists
     * the allowed types, otherwise it shows the saved method's icon, name and details.
     */
    public final void refreshMethodView() {
        this.selectedMethod = PrefsStore.getString("emo_latest_kkyebox_method", "");
        if (TextUtils.isEmpty(this.selectedMethod)) {
            this.actionText.setText(ResourceLoader.getFormattedString("uhi_add"));
            this.hideViews(this.methodIcon, this.methodNameView);
            StringBuilder builder = new StringBuilder();

            String typeStr;
            // Example: ["UPI", "BANK"] builds "UPI/BANK/", and the trailing slash is cut below to
            // give "UPI/BANK"; an empty array leaves an empty string.
            for(String method : this.methodTypes) {
                builder.append(method);
                builder.append("/");
            }

            typeStr = builder.toString();
            if (builder.toString().endsWith("/")) {
                typeStr = builder.substring(0, builder.length() - 1);
            }


            this.methodInfoView.setText(ResourceLoader.getFormattedString("uhi_title_support_method", typeStr));
        } else {
            this.showViews(this.methodIcon, this.methodNameView);
            // Only "UPI", in any case, counts as UPI; any other saved value is shown as a bank
            // account.
            boolean isUpi = "UPI".equalsIgnoreCase(this.selectedMethod);
            this.actionText.setText(ResourceLoader.getFormattedString("uhi_edit"));
            this.methodIcon.setImageResource(ResourceLoader.getDrawableId(isUpi ? "uhi_icon_upi_kkybox_method" : "uhi_icon_bank_kkybox_method"));
            // For UPI the name is the saved method string itself; for a bank it is the saved
            // account holder, or "BANK" if none.
            this.methodNameView.setText(isUpi ? this.selectedMethod : PrefsStore.getString("emo_bank_accountHolder", "BANK"));
            this.methodInfoView.setText(isUpi ? PrefsStore.getString("emo_upi_etUpi", "") : PrefsStore.getString("emo_bank_accountNumber", "BANK"));
        }
    }

    /**
     * Error feedback for the amount field: colors the underline #FF4400 and shakes it sideways.
     */
    public static void shakeAmountInput(WithdrawActivity activity) {
        // Any running shake is cleared first so repeated errors restart it.
        activity.amountLine.clearAnimation();
        activity.amountLine.setBackgroundColor(Color.parseColor("#FF4400"));
        View amountLine = activity.amountLine;
        // Moves up to 20 px right; CycleInterpolator(5) swings 5 times per 300 ms run, and 5
        // repeats make 6 runs, about 1800 ms in all.
        Animation translateAnimation = new TranslateAnimation(0.0F, 20.0F, 0.0F, 0.0F);
        translateAnimation.setDuration(300L);
        CycleInterpolator cycleInterpolator = new CycleInterpolator(5.0F);
        translateAnimation.setInterpolator(cycleInterpolator);
        translateAnimation.setRepeatCount(5);
        // The listener gets the activity so it can act on amountLine when the shake ends.
        translateAnimation.setAnimationListener(new ColorResetAnimationListener(activity));
        amountLine.startAnimation(translateAnimation);
    }

    /**
     * A field initializer, so it is assigned during construction and is already set when onCreate
     * attaches it.
     */
    public View.OnClickListener withdrawClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String amountText;
            double amount;
            if (CommonUtils.isEditTextEmpty(WithdrawActivity.this.amountInput)) {
                ToastUtils.show(ResourceLoader.getFormattedString("uhi_withdraw_amount_is_empty"));
                WithdrawActivity.shakeAmountInput(WithdrawActivity.this);
            } else {
                // The rupee sign added by the watcher is stripped before parsing; text that still
                // does not parse stays 0.
                amountText = WithdrawActivity.this.amountInput.getText().toString().replaceAll("\u20B9", "");
                amount = 0.0D;
                if (!TextUtils.isEmpty(amountText)) {
                    try {
                        amount = Double.parseDouble(amountText);
                    } catch (Exception e) {
                    }
                }

                // Example: with limits 1 and 4, "₹5" parses to 5, fails here, shows the limits
                // toast and shakes the field.
                if (amount < WithdrawActivity.this.minAmount || amount > WithdrawActivity.this.maxAmount) {
                    ToastUtils.show(ResourceLoader.getFormattedString(
                            "uhi_kkybox_amt_limited_tips", CommonUtils.formatTwoDecimals(WithdrawActivity.this.minAmount),
                            CommonUtils.formatTwoDecimals(WithdrawActivity.this.maxAmount)));
                    WithdrawActivity.shakeAmountInput(WithdrawActivity.this);
                    return;
                }

                // An amount within the limits but above FenneBexManager's balance is rejected with
                // its own toast.
                if (amount > FenneBexManager.getBalance()) {
                    ToastUtils.show(ResourceLoader.getFormattedString(
                            "uhi_withdraw_is_less_than_min", CommonUtils.formatTwoDecimals(amount)));
                    WithdrawActivity.shakeAmountInput(WithdrawActivity.this);
                    return;
                }
                // The target mode follows the clicked view: 1 for the withdraw button, 0 for the
                // method row.
                if (WithdrawActivity.this.withdrawButton != null && WithdrawActivity.this.withdrawButton.getId() == view.getId()) {
                    EmoSdkManager.traceEvent("wallet_withdraw_click2");
                    Intent intent = WithdrawMethodsPage.createIntent(
                            activity, amount, 1,
                            WithdrawActivity.this.selectedMethod, WithdrawActivity.this.methodTypes);
                    WithdrawActivity.this.activity.startActivity(intent);
                } else if (WithdrawActivity.this.addCardView != null && WithdrawActivity.this.addCardView.getId() == view.getId()) {
                    EmoSdkManager.traceEvent("wallet_addcard");
                    Intent intent = WithdrawMethodsPage.createIntent(
                            activity, amount, 0,
                            WithdrawActivity.this.selectedMethod, WithdrawActivity.this.methodTypes);
                    WithdrawActivity.this.activity.startActivity(intent);
                } else {
                    // A click from any other view returns without finishing.
                    return;
                }

                // The screen closes only after the methods page has been started.
                WithdrawActivity.this.delegate.finish();
            }
        }
    };
}
