/*
 * Hosts the main tabbed screen: one home fragment and, when the account is not blocked, wallet,
 * task and referral fragments that share the fl_content container. onCreate binds the four tab
 * labels, creates the home fragment, then calls setupTabs, which rebuilds the tab fragments and
 * listeners and picks the start tab from the extra_tab intent value. Tab clicks mark one label
 * selected and call showFragments to show one fragment and hide the others. On each
 * FenneBexManager config change, configListener refreshes the home fragment's wallet views and
 * reruns setupTabs, and onResume may start an order query that reschedules itself on homeTab.
 */
package app.wallet;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.activity.BaseActivity;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.net.CallbackUtil;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.promo.InterstitialDialog;
import app.util.CommonUtils;
import listener.ConfigChangeListener;
import listener.TabController;
import toast.ToastUtils;

/**
 * 首页，包含 {@link HomeFragment}、{@link WalletFragment}、{@link TaskFragment}。
 * <p>
 * 1）通过标签 {@link TextView} 来控制切换
 * {@link #homeTab}、{@link #walletTab}、{@link #taskTab}、{@link #referralsTab}
 * <p>
 * 2）通过 Fragment 来界面展示
 * {@link #homeFragment}、{@link #walletFragment}、{@link #taskFragment}、{@link #referralsFragment}
 */
public class HomepageActivity extends BaseActivity implements TabController {
    /**
     * Bound in onCreate from tv_home, tv_wallet, tv_task and tv_referrals; click listeners read
     * them through these public fields, and homeTab also carries the delayed retry posts.
     */
    public TextView homeTab, walletTab, taskTab, referralsTab;
    /**
     * homeFragment is created once in onCreate; on each non-blocked call setupTabs replaces the
     * wallet and referral fragments, and the task fragment when CPL is opened, so the others may
     * still be null before then.
     */
    public Fragment homeFragment, walletFragment, taskFragment, referralsFragment;
    /**
     * Read from the extra_tab intent extra in onCreate; setupTabs compares it case-insensitively
     * with task and wallet on every rebuild.
     */
    public String initialTab;
    /**
     * Added to FenneBexManager.listeners in onCreate and removed in onDestroy. Each config
     * change re-applies the blocked or unblocked wallet entry on the home fragment, then rebuilds
     * the tabs.
     */
    public ConfigChangeListener configListener = new ConfigChangeListener() {
        @Override
        public void onConfigChanged() {
            // The refresh steps run only when a home fragment exists; setupTabs below runs either
            // way.
            if (homeFragment != null) {
                HomeFragment hf = (HomeFragment) homeFragment;
                if (FenneBexManager.isBlocked()) {
                    // In blocked mode the wallet balance text, arrow and icon are hidden and no
                    // click handlers are set on them.
                    hf.hideViews(hf.walletBalanceText, hf.findViewByName("iv_arrow_to_wallet"), hf.findViewByName("iv_wallet"));
                } else {
                    hf.showViews(hf.walletBalanceText, hf.findViewByName("iv_arrow_to_wallet"), hf.findViewByName("iv_wallet"));
                    // One BalanceClickListener is shared by the arrow, balance text and icon, so
                    // all three react alike; each view is looked up by name and skipped if it is
                    // absent.
                    BalanceClickListener clickListener = new BalanceClickListener(hf);
                    View arrowToWallet = hf.findViewByName("iv_arrow_to_wallet");
                    if (arrowToWallet != null) {
                        arrowToWallet.setOnClickListener(clickListener);
                    }
                    View walletBalance = hf.findViewByName("tv_wallet_balance");
                    if (walletBalance != null) {
                        walletBalance.setOnClickListener(clickListener);
                    }
                    View walletIcon = hf.findViewByName("iv_wallet");
                    if (walletIcon != null) {
                       walletIcon.setOnClickListener(clickListener);
                    }
                    hf.walletBalanceText.setText(ResourceLoader.getFormattedString("uhi_prefix_money",
                            CommonUtils.formatTwoDecimals(FenneBexManager.getBalance())));
                }
                // These two calls run in both modes, after the visibility has been switched.
                hf.updateWalletView();
                CommonUtils.fetchUserInfo(new UserInfoCallback(hf));
            }
            // Tabs are rebuilt after the home fragment update, because the blocked state decides
            // whether the tab bar and tab fragments exist at all.
            setupTabs();
        }
    };

    public HomepageActivity(Activity activity, EmoSdkActivityApi sdkActivityApi) {
        super(activity, sdkActivityApi);
    }

    @Override
    public String getLayoutName() {
        return "uhi_activity_guide_homepage";
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * 只展示第一个 Fragment，其他 Fragment 隐藏
     */
    public final void showFragments(Fragment first, Fragment... others) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each non-null fragment that is already added is hidden; null or never-added fragments
        // are skipped, so callers may pass a tab fragment that setupTabs did not create.
        for (Fragment f : others) {
            if (f != null && f.isAdded()) {
                ft.hide(f);
            }
        }
        // The shown fragment is added to fl_content the first time and only shown afterwards;
        // first must not be null, since isAdded is called on it directly.
        if (first.isAdded()) {
            ft.show(first);
        } else {
            ft.add(findViewByName("fl_content").getId(), first);
        }
        // Committing with state loss allowed lets a tab switch that happens after state is saved
        // go through instead of throwing, in line with onSaveInstanceState dropping the saved
        // fragments.
        ft.commitAllowingStateLoss();
    }

    /**
     * 判断是否需要显示插屏弹窗：
     * 距上次弹出的时间超过配置中 inter 的 intervals 才弹
     */
    public final boolean shouldShowInterstitial() {
        // Blocked accounts never get the interstitial.
        if (FenneBexManager.isBlocked()) {
            return false;
        }
        // Elapsed milliseconds since the last interstitial; with no stored time the default 0
        // makes this the whole current epoch time, so a first visit passes any smaller interval.
        long interInterval = System.currentTimeMillis() - PrefsStore.getLong("last_show_wallet_inter_dialog", 0);
        // 配置未解析时从本地缓存解析
        if (FenneBexManager.tpConfig == null) {
            try {
                // A cache that fails to parse leaves tpConfig null and the exception is ignored; a
                // successful parse is kept in the shared field for later calls.
                FenneBexManager.tpConfig = new JSONObject(PrefsStore.getString("uhi_tp_config", ""));
            } catch (JSONException e) {
                //do nothing
            }
        }
        JSONObject tpConfig = FenneBexManager.tpConfig;
        JSONObject interConfig = tpConfig != null ? tpConfig.optJSONObject("inter") : null;
        // Without a config or an inter object the interval is 0, so any positive elapsed time
        // shows the dialog. Example: intervals 60000 with the last show 45000 ms ago gives 45000 >
        // 60000, false; 61000 ms ago gives true.
        long configInterval = interConfig != null ? interConfig.optLong("intervals") : 0;
        return interInterval > configInterval;
    }

    /*
    * 切换到钱包对应页面
    * */
    public void onWalletTabSelected() {
        // The dialog is shown before the tab switch, and the time is stored right after, so the
        // next check measures from this display.
        if (shouldShowInterstitial()) {
            InterstitialDialog dialog = new InterstitialDialog(activity, "enterWallet");
            dialog.setCancelable(false);
            dialog.show();
            PrefsStore.putLong("last_show_wallet_inter_dialog", System.currentTimeMillis());
        }
        walletTab.setSelected(true);
        homeTab.setSelected(false);
        referralsTab.setSelected(false);
        taskTab.setSelected(false);
        showFragments(walletFragment, homeFragment, taskFragment, referralsFragment);
    }

    /**
     * Time of the last retry scheduled after a non-zero response code; a later failed response
     * within 10000 ms of it schedules no further retry.
     */
    public long lastRetryTime = 0;
    /**
     * Posted on homeTab with a 10 second delay; onDestroy removes any copy still pending.
     */
    public final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            queryKkyboxOrder();
        }
    };

    /**
     * Posts device info to the querySuccessOrder endpoint; the listener toasts the summed amount
     * of returned orders and retries after 10 seconds when data is missing or the code is
     * non-zero. onResume starts it while the check flag is set.
     */
    public final void queryKkyboxOrder() {
        ResultListener orderListener = new ResultListener() {
            @Override
            public void onSuccessMap(Map map) {
                CallbackUtil.dispatchResult(this, map);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // optInt reads a missing code as 0, which is treated as success.
                    int code = responseObj.optInt("code");
                    if (code == 0) {
                        JSONArray data = responseObj.optJSONArray("data");
                        if (data != null) {
                            double totalMoney = 0;
                            // Sums the number field of each order, e.g. orders of 10 and 5.5 give
                            // 15.5; a missing number is NaN by optDouble, which makes the total
                            // NaN and fails the positive check.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject orderItem = data.optJSONObject(i);
                                totalMoney += orderItem.optDouble("number");
                            }
                            // Only a positive total clears the check flag, so onResume keeps
                            // querying until money is seen; an empty array neither toasts nor
                            // retries.
                            if (totalMoney > 0) {
                                PrefsStore.putBoolean(" uhi_need_check_kkebox_result", false);
                                ToastUtils.showToast(ResourceLoader.getFormattedString("uhi_args_tips_kkybox_success", CommonUtils.formatTwoDecimals(totalMoney)),
                                        1, Gravity.TOP, 0, ResourceLoader.getDimenByName("dp_65"), 1);
                                EmoSdkManager.traceEvent("success_withdraw_toast");
                            }
                        } else {
                            // A destroyed screen posts no retry: onDestroy has removed them.
                            if (System.currentTimeMillis() - lastRetryTime < 10000 || activity.isDestroyed()) {
                                return;
                            }
                            // Reruns the same query on the UI thread 10 seconds later.
                            homeTab.postDelayed(retryRunnable, 10000);
                        }
                    } else {
                        if (System.currentTimeMillis() - lastRetryTime < 10000 || activity.isDestroyed()) {
                            return;
                        }
                        // Stamped before posting, so a second failure within 10 seconds adds no
                        // extra pending retry.
                        lastRetryTime = System.currentTimeMillis();
                        homeTab.postDelayed(retryRunnable, 10000);
                    }
                } catch (JSONException e) {
                   //do nothing
                }
            }

            // Network errors are ignored here: no toast and no retry.
            @Override
            public void onError(int code, String msg) {
            }
        };
        // Request body is the device info built from the module context.
        JSONObject requestParams = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);

        CommonUtils.sendPostRequest(null, "https://api.service.example" + "/dl/kkybox/querySuccessOrder", requestParams, orderListener);
    }



    /**
     * When blocked, the tab bar is hidden and only home is shown. Otherwise this replaces the
     * wallet and referral fragments on every call, and creates a task fragment only once CPL has
     * been opened.
     */
    public final void setupTabs() {
        if (FenneBexManager.isBlocked()) {
            hideViews(findViewByName("ll_tab"));
            // The other fragments are passed only so that any added by an earlier unblocked call
            // are hidden.
            showFragments(homeFragment, walletFragment, taskFragment, referralsFragment);
        } else {
            // CPL counts as opened when local_is_open_cpl holds a non-zero int; this decides both
            // the task tab and the task branch of initialTab.
            boolean hasNotOpenedCpl = PrefsStore.getInt("local_is_open_cpl", 0) == 0;
            showViews(findViewByName("ll_tab"));
            HomeFragment hf = (HomeFragment) homeFragment;
            // The home fragment gets this activity as its wallet listener, so it can call back
            // into the tab controller.
            hf.walletListener = this;
            // The tab fragments of an earlier call are removed before new ones take their place.
            FragmentTransaction oldTabs = activity.getFragmentManager().beginTransaction();
            for (Fragment f : new Fragment[]{walletFragment, taskFragment, referralsFragment}) {
                if (f != null && f.isAdded()) {
                    oldTabs.remove(f);
                }
            }
            oldTabs.commitAllowingStateLoss();
            // Fresh instances mean any state of these tabs is lost on every config-driven rebuild.
            walletFragment = new WalletFragment();
            walletTab.setVisibility(View.VISIBLE);
            walletTab.setOnClickListener(new WalletClickListener(this));
            // The task fragment gets this activity as its wallet listener; KkyboxTaskClickListener
            // casts that field back to HomepageActivity.
            if (!hasNotOpenedCpl) {
                taskFragment = new TaskFragment();
                ((TaskFragment) taskFragment).walletListener = this;
                CommonUtils.setVisible(findViewByName("fl_task"));
                View taskView = findViewByName("fl_task");
                TabClickListener taskClickListener = new TabClickListener(this);
                if (taskView != null) {
                    taskView.setOnClickListener(taskClickListener);
                }
            } else {
                CommonUtils.setGone(findViewByName("fl_task"));
            }

            referralsFragment = new ReferralFragment();
            // Selection resets to home on each rebuild before initialTab may override it.
            homeTab.setSelected(true);
            walletTab.setSelected(false);
            referralsTab.setSelected(false);
            taskTab.setSelected(false);
            HomeTabClickListener homeTabClickListener = new HomeTabClickListener(this);
            if (homeTab != null) {
                homeTab.setOnClickListener(homeTabClickListener);
            }
            ReferralsTabClickListener referralsTabClickListener = new ReferralsTabClickListener(this);
            if (referralsTab != null) {
                referralsTab.setOnClickListener(referralsTabClickListener);
            }
            // initialTab is never cleared, so every config-driven rebuild returns to the same
            // start tab.
            if (!TextUtils.isEmpty(initialTab)) {
                if ("task".equalsIgnoreCase(initialTab)) {
                    // A task request before CPL is opened falls back to home; taskTab was already
                    // unselected above.
                    if (hasNotOpenedCpl) {
                        homeTab.setSelected(true);
                        walletTab.setSelected(false);
                        referralsTab.setSelected(false);
                        showFragments(homeFragment, walletFragment, referralsFragment);
                    } else {
                        taskTab.setSelected(true);
                        walletTab.setSelected(false);
                        homeTab.setSelected(false);
                        referralsTab.setSelected(false);
                        showFragments(taskFragment, walletFragment, homeFragment, referralsFragment);
                    }
                } else if ("wallet".equalsIgnoreCase(initialTab)) {
                    walletTab.setSelected(true);
                    homeTab.setSelected(false);
                    referralsTab.setSelected(false);
                    taskTab.setSelected(false);
                    showFragments(walletFragment, homeFragment, taskFragment, referralsFragment);
                }
            } else {
                showFragments(homeFragment, walletFragment, taskFragment, referralsFragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher home screen instead of calling super, so back does not finish
        // this activity.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(home);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping saved fragment state keeps the system from restoring old fragments beside the
        // new ones created below; onSaveInstanceState strips the same key.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
        }
        Intent intent = activity.getIntent();
        initialTab = intent.getStringExtra("extra_tab");
        homeTab = (TextView) findViewByName("tv_home");
        walletTab = (TextView) findViewByName("tv_wallet");
        taskTab = (TextView) findViewByName("tv_task");
        referralsTab = (TextView) findViewByName("tv_referrals");
        homeFragment = new HomeFragment();
        setupTabs();
        // onDestroy removes this listener again, and the weak reference lets FenneBexManager reach
        // this screen without keeping it alive.
        FenneBexManager.listeners.add(configListener);
        FenneBexManager.guideHomeRef = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homeTab != null) {
            // Cancels a retry still waiting in homeTab's queue so the query does not run for a
            // destroyed screen.
            homeTab.removeCallbacks(retryRunnable);
        }
        if (configListener != null) {
            FenneBexManager.listeners.remove(configListener);
        }
        // The reference is cleared only while it still points to this instance, so a newer
        // homepage that replaced it keeps its entry.
        if (FenneBexManager.guideHomeRef != null && FenneBexManager.guideHomeRef.get() == this) {
            FenneBexManager.guideHomeRef.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.remove("android:fragments");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries only while the check flag is true; a response with a positive total clears it.
        if (PrefsStore.getBoolean(" uhi_need_check_kkebox_result", false)) {
            queryKkyboxOrder();
        }
    }
}
