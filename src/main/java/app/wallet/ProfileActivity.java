/*
 * Builds and refreshes the profile screen. onCreate registers configListener, finds the wallet
 * card and calls loadProfile, which swaps between an audit layout and a normal layout inflated
 * from view stubs according to FenneBexManager.isBlocked(), then fills avatar, name, phone, edit
 * link and banner, and shows a one-time tip toast per mode. Every config change reruns
 * loadProfile. onResume refreshes name and phone, fetches the balance and requests user
 * statistics, writing the results through setTextSafely. The wallet button finishes the screen
 * with RESULT_OK for the caller.
 */
package app.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.activity.BaseActivity;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.net.CallbackUtil;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.promo.BannerView;
import app.util.CommonUtils;
import listener.BalanceListener;
import listener.ConfigChangeListener;
import toast.ToastUtils;
import ui.banner.BannerItem;

/**
 * Profile screen. loadProfile builds it for blocked or normal mode and runs again on every config
 * change through configListener.
 */
public class ProfileActivity extends BaseActivity {
    /**
     * Container that loadProfile clears and refills with a new BannerView when the profile scene
     * has banner items.
     */
    public FrameLayout bannerLayout;
    /**
     * moneyView and walletBalanceView are looked up only in a non-blocked loadProfile, so the
     * onResume callbacks may find them null, which setTextSafely tolerates.
     */
    public TextView gamesPlayedView, moneyView, userNameView, walletBalanceView;
    /**
     * Looked up in loadProfile and used without a null check in onResume, which relies on onCreate
     * having run loadProfile first.
     */
    public TextView mobileView;
    public ImageView avatarView;
    /**
     * The normal and audit layouts are inflated once, then detached and re-added as the blocked
     * state flips; walletLayout is the anchor whose position they take.
     */
    public View normalLayout, auditLayout, walletLayout;
    /**
     * Looked up again on each switch; after inflation a ViewStub leaves the hierarchy, so the
     * lookup is used only while the matching layout is still null.
     */
    public ViewStub normalStub, auditStub;


    /**
     * Set by the wallet button just before finish, so finish can report RESULT_OK.
     */
    public boolean walletClicked = false;
    /**
     * Added in onCreate and removed in onDestroy; each config change rebuilds the whole screen.
     */
    public ConfigChangeListener configListener = new ConfigChangeListener() {
        @Override
        public void onConfigChanged() {
            loadProfile();
        }
    };

    public ProfileActivity(Activity activity, EmoSdkActivityApi sdkActivityApi) {
        super(activity, sdkActivityApi);
    }

    /**
     * 安全设置文本（防空指针）
     *
     * @param tv    目标 TextView，为空时跳过
     * @param value 要设置的文本
     */
    private void setTextSafely(TextView tv, String value) {
        if (tv != null) {
            tv.setText(value);
        }
    }

    @Override
    public String getLayoutName() {
        return "uhi_activity_profile";
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void finish() {
        // 关闭前放返回结果码
        if (walletClicked) {
            // Otherwise no result is set here, leaving the platform default of RESULT_CANCELED.
            activity.setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    public final void loadProfile() {
        // Blocked mode hides the wallet card and settings, detaches the normal layout and shows
        // the audit layout.
        if (FenneBexManager.isBlocked()) {
            hideViews(walletLayout, findViewByName("tv_settings"));
            if (normalLayout != null) {
                CommonUtils.removeFromParent(normalLayout);
            }
            auditStub = (ViewStub) findViewByName("view_stub_audit_mode");
            // A ViewStub can be inflated only once, so the inflated layout is cached and reused on
            // later switches.
            if (auditLayout == null) auditLayout = auditStub.inflate();
            // A layout detached by an earlier switch goes back in its place, above the wallet card.
            if (auditLayout.getParent() == null) {
                ViewGroup body = (ViewGroup) walletLayout.getParent();
                body.addView(auditLayout, body.indexOfChild(walletLayout));
            }
        } else {
            //设置
            View settings = findViewByName("tv_settings");
            View.OnClickListener settingsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmoSdkManager.traceEvent("click_setting_account");
                    Intent intent = FenneBexManager.createIntent(activity, "UhiSettingsActivity");
                    activity.startActivity(intent);
                }
            };
            if (settings != null) {
                settings.setOnClickListener(settingsClickListener);
            }

            // Mirror of the blocked branch: settings and wallet card shown, normal layout inserted
            // before the wallet card, audit layout detached.
            showViews(walletLayout, findViewByName("tv_settings"));
            normalStub = (ViewStub) findViewByName("view_stub_nor");
            if (normalLayout == null) normalLayout = normalStub.inflate();
            if (normalLayout.getParent() == null) {
                ViewGroup body = (ViewGroup) walletLayout.getParent();
                body.addView(normalLayout, body.indexOfChild(walletLayout));
            }
            if (auditLayout != null) {
                CommonUtils.removeFromParent(auditLayout);
            }
            moneyView = (TextView) findViewByName("tv_money");
            // Both money fields start from the cached balance; onResume later overwrites them with
            // fetched values.
            moneyView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(FenneBexManager.getBalance())));
            walletBalanceView = (TextView) findViewByName("tv_wallet_balance");
            walletBalanceView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(FenneBexManager.getBalance())));
            //钱包
            View btnWallet = findViewByName("btn_wallet");
            if (btnWallet != null) {
                btnWallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmoSdkManager.traceEvent("account_click_wallet");
                        walletClicked = true;
                        finish();
                    }
                });
            }
        }
        // 头像
        avatarView = (ImageView) findViewByName("iv_user_icon");
        // The avatar drawable is looked up by the name user_icon_ followed by the stored icon
        // index, e.g. index 3 gives user_icon_3.
        avatarView.setImageResource(ResourceLoader.getDrawableId("user_icon_" + FenneBexManager.getUserIconIndex()));
        // x次游戏
        gamesPlayedView = (TextView) findViewByName("tv_times_games_played");
        // Stays 0 until the statistics request in onResume fills it in.
        gamesPlayedView.setText("0");
        // 用户名
        userNameView = (TextView) findViewByName("tv_user_name");
        userNameView.setText(FenneBexManager.getUserName());
        // 手机号
        mobileView = (TextView) findViewByName("tv_mobile");
        String mobile = PrefsStore.getString("uhi_user_mobile", "");
        // A missing phone or the literal text null shows a purple, underlined bind prompt that
        // opens the edit profile screen; otherwise the formatted number is shown in grey.
        if (TextUtils.isEmpty(mobile) || "null".equals(mobile)) {
            mobileView.setText(ResourceLoader.getFormattedString("uhi_tap_to_bind_phone"));
            mobileView.setTextColor(Color.parseColor("#8379C8"));
            mobileView.setPaintFlags(mobileView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = ModuleManager.INSTANCE.context;
                    if (context != null) {
                        Intent intent = FenneBexManager.createIntent(context, "UhiEditProfileActivity");
                        // The edit profile link and the matching listener in onResume start the
                        // same screen with this same request code.
                        activity.startActivityForResult(intent, 11111);
                    }
                }
            });
        } else {
            mobileView.setText(CommonUtils.formatIndianPhone(mobile));
            mobileView.setTextColor(Color.parseColor("#999999"));
            // 取消下划线
            mobileView.setPaintFlags(mobileView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }

        //编辑资料
        View editProfile = findViewByName("tv_edit_profile");
        View.OnClickListener editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = ModuleManager.INSTANCE.context;
                if (context != null) {
                    Intent intent = FenneBexManager.createIntent(context, "UhiEditProfileActivity");
                    activity.startActivityForResult(intent, 11111);
                }
            }
        };
        if (editProfile != null) {
            editProfile.setOnClickListener(editClickListener);
        }

        //banner
        bannerLayout = (FrameLayout) findViewByName("banner_layout");
        JSONObject data = FenneBexManager.getBannerByScene("profile");
        if (data != null && data.optJSONArray("datas") != null) {
            // Intervals below 3000, or absent, become 3000; e.g. 1500 is raised to 3000 while 5000
            // is kept.
            long intervals = data.optLong("intervals", 3000);
            if (intervals < 3000) {
                intervals = 3000;
            }
            String mark = data.optString("mark", "");
            JSONArray datas = data.optJSONArray("datas");
            // Null entries are skipped, and the banner is rebuilt only when at least one item
            // remains.
            if (datas.length() != 0) {
                List<BannerItem> items = new ArrayList<>();
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject objectItem = datas.optJSONObject(i);
                    if (objectItem != null) {
                        BannerItem item = new BannerItem();
                        item.title = objectItem.optString("TKP_id");
                        item.imageUrl = objectItem.optString("TKP_banner");
                        item.linkUrl = objectItem.optString("TKP_Jump_link");
                        items.add(item);
                    }
                }
                if (!CommonUtils.isCollectionEmpty(items)) {
                    // The old banner is removed first because loadProfile reruns on each config
                    // change.
                    bannerLayout.removeAllViews();
                    BannerView bannerView = new BannerView(ModuleManager.INSTANCE.context, items, mark, intervals);
                    bannerView.setBannerClickListener(new AccountBannerClickListener(this));
                    int screenWidth = CommonUtils.getScreenWidth(ModuleManager.INSTANCE.context);
                    // Width is the screen width minus twice dp_17, and height a fixed fraction of
                    // it; e.g. a 1080 px screen with dp_17 at 51 px gives 978 px wide and 258 px
                    // tall.
                    int bannerWidth = screenWidth - (ResourceLoader.getDimenByName("dp_17") * 2);
                    int bannerHeight = (((int) (bannerWidth * 0.2639296f)));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                    bannerLayout.addView(bannerView, layoutParams);
                    EmoSdkManager.traceEvent("account_banner_show_ve2");
                }
            }
        }
        // Each mode shows its tip toast once, and its flag is cleared right after so later reloads
        // skip it; after a mode flip the other mode's toast can still appear once.
        if (FenneBexManager.isBlocked()) {
            if (PrefsStore.getBoolean("not_shown_toast_profile_adu", true)) {
                //adu版toast
                ToastUtils.showToast(ResourceLoader.getFormattedString("uhi_adu_tips_profile"), 10000, Gravity.BOTTOM, 0, ResourceLoader.getDimenByName("dp_36"), 3);
                PrefsStore.putBoolean("not_shown_toast_profile_adu", false);
            }
        } else {
            if (PrefsStore.getBoolean("not_shown_toast_profile_nor", true)) {
                //正常版toast
                ToastUtils.showToast(ResourceLoader.getFormattedString("uhi_nor_tips_profile"), 10000, Gravity.BOTTOM, 0, ResourceLoader.getDimenByName("dp_36"), 3);
                PrefsStore.putBoolean("not_shown_toast_profile_nor", false);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FenneBexManager.listeners.add(configListener);
        setTitleText(ResourceLoader.getFormattedString("uhi_title_Profile"));
        // walletLayout must be found before loadProfile, which uses it as the anchor for inserting
        // the inflated layouts.
        walletLayout = findViewByName("layout_wallet");
        loadProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (configListener != null) {
            FenneBexManager.listeners.remove(configListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回后刷新昵称
        if (userNameView != null) {
            userNameView.setText(FenneBexManager.getUserName());
        }
        // 刷新手机号
        String mobile = PrefsStore.getString("uhi_user_mobile", "");
        // Same phone display rules as in loadProfile, applied again after returning from the edit
        // profile screen.
        if (TextUtils.isEmpty(mobile) || "null".equals(mobile)) {
            mobileView.setText(ResourceLoader.getFormattedString("uhi_tap_to_bind_phone"));
            mobileView.setTextColor(Color.parseColor("#8379C8"));
            mobileView.setPaintFlags(mobileView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = ModuleManager.INSTANCE.context;
                    if (context != null) {
                        Intent intent = FenneBexManager.createIntent(context, "UhiEditProfileActivity");
                        activity.startActivityForResult(intent, 11111);
                    }
                }
            });
        } else {
            mobileView.setText(CommonUtils.formatIndianPhone(mobile));
            mobileView.setTextColor(Color.parseColor("#999999"));
            // 取消下划线
            mobileView.setPaintFlags(mobileView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }


        // The balance callback updates only the wallet card text; the null-safe setter covers
        // blocked mode, where that view is never looked up.
        FenneBexManager.fetchBalance(new BalanceListener() {
            @Override
            public void onBalanceChanged(double balance) {
                // 刷新用户钱包信息。
                setTextSafely(walletBalanceView, ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(balance)));
            }
        });
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onSuccess(String result) {
                Logger.logWarn("getUserStatistics::" + result);
                // -1 marks a value that is missing or failed to parse and is shown as --; e.g. a
                // response with only gameCount 7 shows 7 games and -- for money.
                int gamesPlayedTimes = -1;
                double money = -1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    gamesPlayedTimes = jsonObject.optInt("gameCount", -1);
                    money = jsonObject.optDouble("earning", -1);
                } catch (JSONException e) {
                    Logger.logWarn("getUserStatistics::" + " JSONException");
                }
                Logger.logWarn("getUserStatistics::" + " gamesPlayedTimes:" + gamesPlayedTimes + ";;;money:" + money);
                if (gamesPlayedTimes == -1) {
                    setTextSafely(gamesPlayedView, "--");
                } else {
                    setTextSafely(gamesPlayedView, String.valueOf(gamesPlayedTimes));
                }
                if (money == -1) {
                    setTextSafely(moneyView, "--");
                } else {
                    setTextSafely(moneyView, ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(money)));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On failure a network error toast appears and both statistics fall back to --.
                ToastUtils.show(ResourceLoader.getFormattedString("uhi_net_err"));
                setTextSafely(gamesPlayedView, "--");
                setTextSafely(moneyView, "--");
            }

            @Override
            public void onSuccessMap(Map map) {
                CallbackUtil.dispatchResult(this, map);
            }
        };


        // The user token is sent as a query parameter of a GET request whose result goes to
        // resultListener.
        CommonUtils.getRequest("https://api.service.example/dl/user/getUserStatistics?token=" + FenneBexManager.getUserToken(), resultListener);
    }
}
