/*
 * Hosts one WithdrawFragment tab per withdrawal method named in the launching intent: "UPI" gets a
 * mode 1 fragment, and any other name gets a mode 0 fragment keyed as bank. initTabs reads the
 * intent extras, builds fragments, tabTitles and tabLabels, and picks the first tab from the last
 * used method. After that it hands over to super.initTabs. selectPage shows one fragment and hides
 * the rest. finish reports RESULT_OK only after a fragment's check callback has set hasWithdrawn.
 */
package app.wallet;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.activity.BaseFragmentActivity;
import app.activity.TabClickListener;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.net.PrefsStore;
import app.util.CommonUtils;
import indicator.PageIndicator;
import indicatorapi.IPagerIndicator;
import indicatorapi.IPagerTitleView;
import indicatorline.LinePageIndicator;
import indicatortitle.ColorTitleView;

public class WithdrawMethodsPage extends BaseFragmentActivity implements WithdrawFragment.WithdrawCallback {

    public TextView amountView;
    /**
     * Read from extra_uhi_amount in initTabs (0 when absent) and passed to every WithdrawFragment.
     */
    public double amount;
    /**
     * Set to true by KkyboxCheckCallback after a successful check, and read in finish to choose
     * the result code.
     */
    public boolean hasWithdrawn = false;
    /**
     * Position counter used while initTabs builds tabs; it is a field and is not reset at the
     * start of initTabs.
     */
    public int pendingIndex = 0;

    /**
     * One trace-event key per fragment, "wallet_UPI" or "wallet_bank", in tab order; copied into
     * tabLabels.
     */
    public List<String> paymentKeys = new ArrayList<>();

    public WithdrawMethodsPage(Activity activity, EmoSdkActivityApi api) {
        super(activity, api);
    }

    /**
     * Returns null when FenneBexManager cannot build the intent. initTabs reads the amount and
     * methods back; the preselected tab comes from lastMethod.
     */
    public static Intent createIntent(Context context,
                                      double amount,
                                      int mode,
                                      String lastMethod,
                                      String[] methods) {
        // Extras are set only on a non-null intent, and their keys must match the reads in
        // initTabs.
        Intent intent = FenneBexManager.createIntent(
                context,
                "UhiWithdrawCommitActivity");
        if (intent == null) {
            return null;
        }
        intent.putExtra("extra_uhi_amount", amount);
        intent.putExtra("extra_uhi_mode", mode);
        intent.putExtra("extra_last_method", lastMethod);
        intent.putExtra("extra_methods", methods);
        return intent;
    }

    @Override
    public String getLayoutName() {
        return "uhi_activity_kkybox_commit";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from the focused view on pause. Errors from the input method
        // manager are logged instead of thrown.
        if (activity.getCurrentFocus() != null) {
            View currentFocus = activity.getCurrentFocus();
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            } catch (Throwable e) {
                Logger.logError(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public IPagerIndicator createIndicator(Context context) {
        // With zero or one method no indicator line is drawn, since there is nothing to switch
        // between.
        if (fragments != null && fragments.size() > 1) {
            LinePageIndicator indicator = new LinePageIndicator(context);
            indicator.setMode(LinePageIndicator.MODE_MATCH_EDGE);
            indicator.setLineHeight(ResourceLoader.getDimenByName("dp_2"));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(Color.parseColor("#2E3EE3"));
            return indicator;
        }
        return null;
    }

    @Override
    public IPagerTitleView createTitleView(Context context, final int position) {
        ColorTitleView titleView = new ColorTitleView(context);
        titleView.setText(tabTitles[position]);
        // Normal and selected colours are the same, so a selected tab stands out only by its bold
        // typeface.
        titleView.setNormalColor(Color.parseColor("#292929"));
        titleView.setSelectedColor(Color.parseColor("#292929"));
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setMargins(new int[]{0, 0, 0, ResourceLoader.getDimenByName("dp_2")});
        titleView.setNormalTypeFace(Typeface.DEFAULT);
        titleView.setSelectedTypeFace(Typeface.DEFAULT_BOLD);
        // Each title gets a TabClickListener bound to its position.
        titleView.setOnClickListener(new TabClickListener(this, position));
        return titleView;
    }

    /**
     * Hides every other fragment that is already added. It then shows the chosen one, or adds it
     * to fragment_container the first time it is picked, so each fragment is added at most once
     * and its state survives tab switches.
     */
    @Override
    public void selectPage(final int index) {
        EmoSdkManager.traceEvent("withdraw_way_click");

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        final int fragmentCount = fragments.size();

        for (int idx = 0; idx < fragmentCount; idx++) {
            if (idx != index) {
                Fragment frag = fragments.get(idx);
                if (frag.isAdded()) {
                    ft.hide(frag);
                }
            }
        }

        Fragment selected = fragments.get(index);
        if (selected.isAdded()) {
            ft.show(selected);
        } else {
            int containerId = findViewByName("fragment_container").getId();
            ft.add(containerId, selected);
        }

        // commitAllowingStateLoss lets a switch go through even after the activity state has been
        // saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
        // Logs the tab's payment key; for a UPI tab that is "wallet_UPI".
        EmoSdkManager.traceEvent(tabLabels[index]);
    }

    @Override
    public boolean isAdjustMode() {
        return true;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public List<Fragment> createFragments() {
        // Returns the list built in initTabs, so it holds tabs only after initTabs has filled it.
        return fragments;
    }

    @Override
    public String[] createTabTitles() {
        return tabTitles;
    }

    @Override
    public void initTabs() {
        int indicatorContainerId = ResourceLoader.getViewIdByName("fl_indicator");
        FrameLayout container = (FrameLayout) activity.findViewById(indicatorContainerId);

        magicIndicator = new PageIndicator(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.BOTTOM;
        magicIndicator.setLayoutParams(params);

        // Index 0 places the indicator beneath the container's existing children in drawing order.
        container.addView(magicIndicator, 0);

        TextView titleView = (TextView) findViewByName("tv_title");
        if (titleView != null) {
            titleView.setText(ResourceLoader.getFormattedString("uhi_withdraw"));
        }

        amountView = (TextView) findViewByName("tv_withdraw_amount");
        amount = activity.getIntent().getDoubleExtra("extra_uhi_amount", 0);

        activity.getIntent().getIntExtra("extra_uhi_mode", 0);

        amountView.setText(ResourceLoader.getFormattedString(
                "uhi_prefix_money",
                CommonUtils.formatTwoDecimals(amount)));

        // The last method is extra_last_method ("UPI"/"BANK"); a valid stored JSON
        // uhi_last_kkybox_method overrides it. With neither, no tab is preselected.
        String lastMethod = PrefsStore.getString("uhi_last_kkybox_method", "");
        String kkyboxType = activity.getIntent().getStringExtra("extra_last_method");

        // An empty or non-JSON stored value throws and keeps the extra. A valid JSON without
        // kkyboxType yields an empty string, so no tab is preselected even if the extra was set.
        try {
            JSONObject obj = new JSONObject(lastMethod);
            kkyboxType = obj.optString("kkyboxType");
        } catch (JSONException ignored) {
        }

        fragments = new ArrayList<>();
        String[] methods = activity.getIntent().getStringArrayExtra("extra_methods");
        tabTitles = methods;

        // Cleared so a second initTabs does not append duplicate keys.
        paymentKeys.clear();

        for (String item : methods) {
            // Null entries are skipped and get no fragment, no payment key and no index.
            if (item == null) {
                continue;
            }

            if ("UPI".equals(item)) {
                WithdrawFragment frag = WithdrawFragment.newInstance(1, amount);
                frag.callback = this;
                fragments.add(frag);
                paymentKeys.add("wallet_UPI");
            } else {
                WithdrawFragment frag = WithdrawFragment.newInstance(0, amount);
                frag.callback = this;
                fragments.add(frag);
                paymentKeys.add("wallet_bank");
            }

            // Matching ignores case, so with methods ["BANK","UPI"] and kkyboxType "upi" the UPI
            // tab at index 1 becomes currentIndex.
            if (!TextUtils.isEmpty(kkyboxType)
                    && kkyboxType.equalsIgnoreCase(item)) {
                currentIndex = pendingIndex;
            }
            pendingIndex++;
        }

        // tabLabels comes out the same length and order as fragments, so selectPage can index both
        // with one tab position.
        tabLabels = new String[paymentKeys.size()];
        tabLabels = paymentKeys.toArray(tabLabels);

        super.initTabs();
    }

    @Override
    public void finish() {
        // Only RESULT_OK or RESULT_CANCELED is reported; a page closed without a successful check
        // returns RESULT_CANCELED.
        final int result = hasWithdrawn
                ? Activity.RESULT_OK
                : Activity.RESULT_CANCELED;
        activity.setResult(result);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes for the keyboard, so the input fields stay visible, and the keyboard
        // stays hidden when the screen opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
