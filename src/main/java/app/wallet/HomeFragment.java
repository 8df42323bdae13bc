/*
 * Home tab: it wires the profile, wallet, rules and play buttons, shows a daily interstitial or
 * the pending task reward, and builds the banner strip and the offer pager. onViewCreated requests
 * the user info first. On success or error it then loads the home banners and calls
 * addNativeBanner, which creates bannerAdapter and calls loadNextRound to fill in its win and lose
 * amounts. The toGame flag, mirrored in the local_is_to_game preference, marks a started game, so
 * the next onResume shows the gameEnd interstitial before loadMyAward. Task rewards show only the
 * increase over the total kept under key_task_reward_amount.
 */
package app.wallet;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseFragment;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.config.RuleConfig;
import app.dialog2.TaskRewardDialog;
import app.effect.CoinEffectView;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import app.net.CallbackUtil;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.promo.BannerPagerAdapter;
import app.promo.BannerView;
import app.promo.HowToPlayDialog;
import app.promo.InterstitialDialog;
import app.promo.RulesDialog;
import listener.BalanceListener;
import listener.TabController;
import toast.ToastUtils;
import app.util.CommonUtils;
import ui.banner.BannerItem;
import ui.banner.ShadowTransformer;

/**
 * Home tab. When FenneBexManager.isBlocked() is true, the wallet views are hidden, the audit
 * rules and audit banner image are used, and the balance is never fetched.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Set when the play button starts a game and read back in onViewCreated from local_is_to_game.
     * onResume consumes it and clears both copies.
     */
    public boolean toGame = false;

    /**
     * Receives onWalletTabSelected from the wallet views and after the profile activity returns
     * RESULT_OK. When it is null those events do nothing.
     */
    public TabController walletListener;

    public HowToPlayDialog howToPlayDialog;
    public String rulesJson;

    @Override
    public int getLayoutId() {
        return ResourceLoader.getLayoutId("uhi_fragment_home");
    }


    public FrameLayout playButtonLayout;
    public ViewPager bannerPager;
    /**
     * Created by addNativeBanner after the user-info request returns. Until then the play button
     * does nothing and loadNextRound results are dropped.
     */
    public BannerPagerAdapter bannerAdapter;
    public FrameLayout bannerContainer;
    public ImageView accountGuideView;
    public View redDotView;
    public ShadowTransformer shadowTransformer;
    /**
     * If its animator is still running when the view is destroyed, onDestroyView cancels it.
     */
    public CoinEffectView coinAnimator;
    public TextView walletBalanceText;
    public TextView userNameText;
    public TextView rulesText;
    public TextView accountText;
    /** The view the reward coins burst from: the whole tab. */
    public View coinView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the pending-game flag, so a game started before the view was recreated still
        // triggers the post-game flow in onResume.
        toGame = PrefsStore.getBoolean("local_is_to_game", false);
        coinView = view;

        userNameText = (TextView) findViewByName("tv_user_name");
        playButtonLayout = findViewByName("fl_btn");
        walletBalanceText = findViewByName("tv_wallet_balance");

        ImageView avatarView = findViewByName("iv_user_icon");
        // The avatar drawable name is built from the stored icon index; for example, index 3 gives
        // user_icon_3.
        avatarView.setImageResource(ResourceLoader.getDrawableId("user_icon_" + FenneBexManager.getUserIconIndex()));

        rulesText = findViewByName("tv_rules");
        bannerPager = findViewByName("banner_pager");
        TextView accountView = findViewByName("tv_account");
        accountText = accountView;
        // Opening the profile also removes the account guide. Request code 545512 is matched in
        // onActivityResult to switch to the wallet tab.
        View.OnClickListener accountClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAccountGuide(HomeFragment.this);
                EmoSdkManager.traceEvent("home_account_click_ve2");
                Context context = HomeFragment.this.getContext();
                // getContext() is null once the fragment is detached, so a late click does
                // nothing.
                if (context != null) {
                    HomeFragment.this.startActivityForResult(
                            FenneBexManager.createIntent(context, "UhiProfileActivity"),
                            545512
                    );
                }
            }
        };
        if (accountView != null) {
            accountView.setOnClickListener(accountClickListener);
        }

        // In blocked mode the wallet views also get no click listeners.
        if (FenneBexManager.isBlocked()) {
            hideViews(walletBalanceText,
                    findViewByName("iv_arrow_to_wallet"),
                    findViewByName("iv_wallet")
            );
        } else {
            showViews(walletBalanceText,
                    findViewByName("iv_arrow_to_wallet"),
                    findViewByName("iv_wallet")
            );

            View.OnClickListener walletClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmoSdkManager.traceEvent("home_balance_click");
                    if (walletListener != null) {
                        walletListener.onWalletTabSelected();
                    }
                }
            };
            View walletBtnView = findViewByName("iv_arrow_to_wallet");
            if (walletBtnView != null) {
                walletBtnView.setOnClickListener(walletClickListener);
            }
            walletBalanceText = findViewByName("tv_wallet_balance");
            if (walletBalanceText != null) {
                walletBalanceText.setOnClickListener(walletClickListener);
            }
            ImageView walletIconView = findViewByName("iv_wallet");
            if (walletIconView != null) {
                walletIconView.setOnClickListener(walletClickListener);
            }
            // Shows the cached balance right away, formatted by formatTwoDecimals into the
            // uhi_prefix_money string. onResume later calls updateWalletView to fetch a fresh
            // value.
            walletBalanceText.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(FenneBexManager.getBalance())));
        }

        if (userNameText != null) {
            userNameText.setText(FenneBexManager.getUserName());
            // The user name opens the profile exactly like the account view, with the same event
            // and request code.
            userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAccountGuide(HomeFragment.this);
                    EmoSdkManager.traceEvent("home_account_click_ve2");
                    Context context = HomeFragment.this.getContext();
                    if (context != null) {
                        HomeFragment.this.startActivityForResult(
                                FenneBexManager.createIntent(context, "UhiProfileActivity"),
                                545512
                        );
                    }
                }
            });
        }

        if (rulesText != null) {
            rulesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmoSdkManager.traceEvent("home_rules_click");
                    // Blocked mode always shows the local uhi_rules_audit text. Otherwise the
                    // dialog opens directly only when the config already has a non-empty en_rule.
                    // If not, the rules are fetched and RulesDialogCallback takes over, hence the
                    // early return.
                    if (FenneBexManager.isBlocked()) {
                        String rulesContent = ResourceLoader.getString("uhi_rules_audit");
                        rulesDialog = new RulesDialog(HomeFragment.this.getActivity());
                        rulesDialog.message = rulesContent;
                    } else {
                        JSONObject ruleConfig = RuleConfig.INSTANCE.config;
                        if (ruleConfig != null && !TextUtils.isEmpty(ruleConfig.optString("en_rule"))) {
                            rulesDialog = new RulesDialog(HomeFragment.this.getActivity());
                        } else {
                            CommonUtils.fetchRules(new RulesDialogCallback(HomeFragment.this));
                            return;
                        }
                    }
                    rulesDialog.show();

                    rulesDialog.titleView.setText(ResourceLoader.getString("uhi_str_rules"));
                }
            });
        }
        bannerContainer = (FrameLayout) findViewByName("banner_layout");

        View.OnClickListener playButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the currently displayed offer from the ViewPager adapter
                BannerItem offer = bannerAdapter == null ? null : bannerAdapter.getOffer(bannerPager.getCurrentItem());
                if (offer != null) {
                    // Offers with a link open it; otherwise the game is started
                    if (!TextUtils.isEmpty(offer.linkUrl)) {
                        String processedUrl = CommonUtils.appendInviterParam(offer.linkUrl, "native_banner");
                        CommonUtils.openUrl(processedUrl);
                        EmoSdkManager.traceEvent("home_offer_unlock_ve2");
                    } else {
                        EmoSdkManager.traceEvent("home_playnow_click_ve2");
                        // These amounts come from the adapter, which loadNextRound updates through
                        // setWinnings(loseAmt, winAmt).
                        double lost = bannerAdapter.bonus;
                        double win = bannerAdapter.winnings;
                        ModuleManager moduleManagerInstance = ModuleManager.INSTANCE;
                        // Without a registered game interface no game starts, but toGame is still
                        // set below. The next onResume therefore runs the post-game flow anyway.
                        if (moduleManagerInstance.gameInterface != null) {
                            Logger.logInfo("onStartGame,isAuditMode?" + FenneBexManager.isBlocked() + ",loseAmt:" + lost + ",winAmt:" + win);
                            moduleManagerInstance.gameInterface.onStartGame(FenneBexManager.isBlocked(), lost, win);
                        }
                        // Setting both the field and the preference keeps the flag if the fragment
                        // is recreated while the game runs.
                        HomeFragment.this.toGame = true;
                        PrefsStore.putBoolean("local_is_to_game", true);
                    }
                }
            }
        };
        if (playButtonLayout != null) {
            playButtonLayout.setOnClickListener(playButtonClickListener);
        }
        if (!FenneBexManager.isBlocked()) {
            // Dates are ints from getTodayDateInt, and 0 means no date was stored. The first
            // launch stores today and shows nothing. Any later day shows the enterApp
            // interstitial, and the same day loads the task reward instead.
            int firstEnterDate = PrefsStore.getInt("uhi_time_first_enter_app", 0);
            if (firstEnterDate == 0) {
                int todayDate = CommonUtils.getTodayDateInt();
                PrefsStore.putInt("uhi_time_first_enter_app", todayDate);
            } else if (firstEnterDate < CommonUtils.getTodayDateInt()) {
                interstitialDialog = new InterstitialDialog(getActivity(), "enterApp");
                // Not cancelable, so the back key cannot close it.
                interstitialDialog.setCancelable(false);
                interstitialDialog.show();
            } else {
                loadMyAward();
            }
        }

        EmoSdkManager.traceEvent("home_ve2");
        // Loading stays up until the user-info request returns. Both success and error then
        // dismiss it and build the banners, so banners appear even when the request fails.
        showLoading();
        CommonUtils.fetchUserInfo(new ResultListener() {
            @Override
            public void onSuccess(String response) {
                HomeFragment.this.dismissLoading();
                // An empty response skips parsing but still goes on to load the banners.
                if (!TextUtils.isEmpty(response)) {
                    Logger.logInfo("getInfoConfig,tpConfig：" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject userJson = jsonObject.optJSONObject("user");
                        // Saving and the name update sit inside the try, so a malformed response
                        // only shows the network-error toast and banner loading still continues.
                        FenneBexManager.saveUser(userJson);
                        userNameText.setText(FenneBexManager.getUserName());
                    } catch (Throwable e) {
                        ToastUtils.show(ResourceLoader.getString("uhi_net_err"));
                    }
                }
                HomeFragment.this.loadHomeBanners();
                HomeFragment.addNativeBanner(HomeFragment.this);
            }

            @Override
            public void onSuccessMap(Map map) {
                CallbackUtil.dispatchResult(this, map);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                HomeFragment.this.dismissLoading();
                HomeFragment.this.loadHomeBanners();
                HomeFragment.addNativeBanner(HomeFragment.this);
            }
        });
    }

    /**
     * Builds the auto-scrolling BannerView for the home scene in bannerContainer. It returns
     * before clearing the container when the config, its datas array or every entry is absent, so
     * an existing banner is kept.
     */
    public final void loadHomeBanners() {
        JSONObject jsonObject = FenneBexManager.getBannerByScene("home");
        if (jsonObject != null) {
            if (jsonObject.optJSONArray("datas") != null) {

                // The interval defaults to 3000 and is raised to at least 3000: 1000 becomes 3000,
                // while 5000 is kept.
                long interval = jsonObject.optLong("intervals", 3000L);
                if (interval < 3000L) {
                    interval = 3000L;
                }
                String mark = jsonObject.optString("mark", "");
                JSONArray datas = jsonObject.optJSONArray("datas");
                if (datas.length() == 0) {
                    return;
                }
                ArrayList<BannerItem> offerList = new ArrayList<>();
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject adObj = datas.optJSONObject(i);
                    if (adObj == null) {
                        continue;
                    }

                    BannerItem item = new BannerItem();
                    item.title = adObj.optString("TKP_id");
                    item.imageUrl = adObj.optString("TKP_banner");
                    item.linkUrl = adObj.optString("TKP_Jump_link");
                    offerList.add(item);

                }

                if (CommonUtils.isCollectionEmpty(offerList)) {
                    return;
                }

                bannerContainer.removeAllViews();

                BannerView banner = new BannerView(getContext(), offerList, mark, interval);

                banner.setBannerClickListener(HomeFragment::onBannerClick);
                // The height keeps a fixed ratio to the width left after a dp_17 margin on each
                // side. With a 1080 px screen and dp_17 at 45 px, w is 990 and h is (int)(990 ×
                // 0.2639296) = 261.
                int w = CommonUtils.getScreenWidth(getContext()) - ResourceLoader.getDimenByName("dp_17") * 2;
                int h = (int) (w * 0.2639296F);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        h
                );
                bannerContainer.addView(banner, lp);

                EmoSdkManager.traceEvent("home_banner_show_ve2");
            }
        }

    }

    public static void onBannerClick(BannerItem offer) {
        // The link is tagged with the banner_home source before opening; the play-button path uses
        // native_banner instead.
        String finalUrl = CommonUtils.appendInviterParam(offer.linkUrl, "banner_home");
        CommonUtils.openUrl(finalUrl);
        EmoSdkManager.traceEvent("home_banner_click_ve2");
    }

    /**
     * Removes the blinking guide that onResume adds, found by its account_guide tag inside
     * rl_header. The animation is cleared first to stop its repeating loop. An absent header or
     * guide is only logged.
     */
    public static void removeAccountGuide(HomeFragment fragment) {
        Logger.logInfo("removeAccountGuide");
        RelativeLayout rlAccount = fragment.findViewByName("rl_header");
        if (rlAccount == null) {
            Logger.logInfo("removeAccountGuide rlAccount == null");
            return;
        }
        View guideView = rlAccount.findViewWithTag("account_guide");
        if (guideView != null) {
            guideView.clearAnimation();
            CommonUtils.removeFromParent(guideView);
            Logger.logInfo("removeAccountGuide removeView");
        } else {
            Logger.logInfo("removeAccountGuide account_guide == null");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the profile request returning RESULT_OK switches to the wallet tab; other results
        // are ignored.
        if (requestCode == 545512 && resultCode == Activity.RESULT_OK) {
            if (walletListener != null) {
                walletListener.onWalletTabSelected();
            }
        }
    }

    public MediaPlayer coinSoundPlayer;

    @Override
    public void onDestroyView() {
        // Releases the coin sound player and cancels a running coin animation, so neither outlives
        // the view. The player is nulled so a released instance is never used again.
        super.onDestroyView();
        if (coinSoundPlayer != null) {
            coinSoundPlayer.stop();
            coinSoundPlayer.release();
            coinSoundPlayer = null;
        }
        if (this.coinAnimator != null) {
            ValueAnimator anim = this.coinAnimator.animator;
            if (anim != null && anim.isRunning()) {
                anim.cancel();
            }
        }
    }

    public InterstitialDialog interstitialDialog;

    @Override
    public void onResume() {
        super.onResume();
        if (this.userNameText != null) {
            userNameText.setText(FenneBexManager.getUserName());
        }
        // toGame is cleared first, so the post-game flow runs once per game. In blocked mode, or
        // without an activity, the reward loads at once; otherwise it waits for the gameEnd
        // interstitial to be dismissed. An exception while showing the dialog is swallowed, and
        // then no reward is loaded this time.
        if (toGame) {
            toGame = false;
            PrefsStore.putBoolean("local_is_to_game", false);
            if (FenneBexManager.isBlocked() || getActivity() == null) {
                loadMyAward();
            } else {
                try {
                    interstitialDialog = new InterstitialDialog(getActivity(), "gameEnd");
                    interstitialDialog.setCancelable(false);
                    interstitialDialog.show();
                    interstitialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadMyAward();
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }

        // Refreshes the win and lose amounts on every resume; the result is dropped while
        // bannerAdapter is still null.
        loadNextRound();

        // Show the account guide on the first visit
        Logger.logInfo("showAccountGuide");
        boolean shown = PrefsStore.getBoolean("local_account_guide_is_shown", false);

        // The guide is shown only while local_account_guide_is_shown is false, and that flag is
        // set right after it is added.
        if (!shown) {

            RelativeLayout header = findViewByName("rl_header");
            if (header != null) {
                // Any guide already in the header is removed first so two are never stacked, and
                // the same ImageView is reused across calls.
                View guideView = header.findViewWithTag("account_guide");
                if (guideView != null) {
                    guideView.clearAnimation();
                    CommonUtils.removeFromParent(guideView);
                }
                if (accountGuideView == null) {
                    accountGuideView = new ImageView(getContext());
                    accountGuideView.setTag("account_guide");
                    Drawable drawable = ResourceLoader.getDrawableByName("ugg_account_guide_img");
                    accountGuideView.setBackground(drawable);
                }

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                lp.setMarginStart(ResourceLoader.getDimenByName("dp_4"));
                header.addView(accountGuideView, lp);

                // Alpha pulses between 1 and 0.5 every 500 ms, reversing each time, until
                // removeAccountGuide clears it.
                Animation alphaAnim = new AlphaAnimation(1f, 0.5f);
                alphaAnim.setDuration(500);
                alphaAnim.setRepeatCount(Integer.MAX_VALUE);
                alphaAnim.setRepeatMode(Animation.REVERSE);
                accountGuideView.startAnimation(alphaAnim);

                PrefsStore.putBoolean("local_account_guide_is_shown", true);// Only show the guide once

                Logger.logInfo("removeAccountGuide，true");
            }
        }

        // While the phone is unbound, a red dot is placed at the top end of the account text. As
        // with the guide, an old dot found by its tag is removed first, so resuming never stacks
        // two.
        boolean inputMobile = FenneBexManager.isPhoneUnbound();
        if (inputMobile) {
            RelativeLayout rlAccount = findViewByName("rl_account");
            if (rlAccount != null && accountText != null) {
                View redDot = rlAccount.findViewWithTag("tag_red_dot");
                if (redDot != null) {
                    redDot.clearAnimation();
                    rlAccount.removeView(redDot);
                }

                // Add red dot
                if (redDotView == null) {
                    redDotView = new View(getContext());
                    redDotView.setTag("tag_red_dot");
                    redDotView.setBackgroundResource(ResourceLoader.getDrawableId("ugg_red_dot"));
                }
                // A dp_6 square, offset dp_5 from the end and dp_3 from the top of the account
                // text.
                int size = ResourceLoader.getDimenByName("dp_6");
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                lp.addRule(RelativeLayout.END_OF, accountText.getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, accountText.getId());
                lp.setMargins(ResourceLoader.getDimenByName("dp_5"),
                        ResourceLoader.getDimenByName("dp_3"), 0, 0);
                // A view recreated for this fragment leaves the dot in the old layout.
                CommonUtils.removeFromParent(redDotView);
                rlAccount.addView(redDotView, lp);
            }
        }

        updateWalletView();
    }

    /**
     * Blocked mode never fetches the balance. Otherwise the callback writes the new value with the
     * same uhi_prefix_money format used in onViewCreated.
     */
    public void updateWalletView() {
        if (FenneBexManager.isBlocked()) {
            return;
        }

        FenneBexManager.fetchBalance(new BalanceListener() {
            @Override
            public void onBalanceChanged(double balance) {
                HomeFragment.this.walletBalanceText.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(balance)));
            }
        });
    }


    public RulesDialog rulesDialog;
    public String scene;

    /**
     * Posts the device info and passes loseAmt and winAmt to bannerAdapter.setWinnings. Errors and
     * unparsable JSON are ignored and leave the previous amounts. optDouble without a fallback
     * yields NaN for an absent key.
     */
    public final void loadNextRound() {
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    double winAmt = obj.optDouble("winAmt");
                    double loseAmt = obj.optDouble("loseAmt");

                    // The adapter is read once into a local so the null check and the call use the
                    // same object, since addNativeBanner replaces bannerAdapter.
                    BannerPagerAdapter adapter = bannerAdapter;
                    if (adapter != null) {
                        adapter.setWinnings(loseAmt, winAmt);
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onSuccessMap(Map map) {
                CallbackUtil.dispatchResult(this, map);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        };
        JSONObject params = DeviceInfo.buildDeviceInfo(ModuleManager.INSTANCE.context);
        String url = "https://api.backend.example" + "/dl/gamerecord/queryNextRound";
        CommonUtils.postRequest(url, params, resultListener);
    }

    /**
     * Fetches the mission list and passes its myAwd total to showTaskReward, which shows only the
     * part not yet shown. Request failures and unparsable JSON are ignored.
     */
    public final void loadMyAward() {
        CommonUtils.fetchMissionList(new ResultListener() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    double awardAmt = obj.optDouble("myAwd");
                    HomeFragment.showTaskReward(HomeFragment.this, awardAmt);
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onSuccessMap(Map map) {
                CallbackUtil.dispatchResult(this, map);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Rebuilds the pager adapter from the native section of tpConfig. A gameEnter item goes first,
     * using imgAdt in blocked mode and imgNor otherwise. Outside blocked mode the tpBanner offers
     * follow, and the arrow icons are shown and wired to page the pager; in blocked mode the
     * arrows are hidden.
     */
    public static void addNativeBanner(HomeFragment fragment) {
        Logger.logInfo("addNativeBanner start");
        fragment.bannerAdapter = new BannerPagerAdapter();
        Logger.logInfo("addNativeBanner newAdapter end");
        JSONObject nativeConfig = null;
        if (FenneBexManager.tpConfig == null) {
            try {
                // tpConfig is reloaded from the uhi_tp_config preference when it is not in memory.
                // A value that does not parse leaves it null, and the method then returns before
                // touching the pager.
                FenneBexManager.tpConfig = new JSONObject(PrefsStore.getString("uhi_tp_config", ""));
            } catch (JSONException ignored) {
            }
        }
        if (FenneBexManager.tpConfig != null) {
            Logger.logInfo("tpConfig,getNativeBanner，" + FenneBexManager.tpConfig.optJSONObject("native"));
            nativeConfig = FenneBexManager.tpConfig.optJSONObject("native");
        }
        if (nativeConfig == null) {
            return;
        }

        JSONObject gameEnter = nativeConfig.optJSONObject("gameEnter");

        ArrayList<BannerItem> offerList = new ArrayList<>();

        if (gameEnter != null) {
            String imgNor = gameEnter.optString("imgNor");
            String imgAdt = gameEnter.optString("imgAdt");
            Logger.logInfo("imgNor：" + imgNor + ",imgAdt:" + imgAdt);
            BannerItem offer = new BannerItem();
            // This item has no linkUrl, so when it is the current page the play button starts the
            // game instead of opening a link.
            offer.imageUrl = (FenneBexManager.isBlocked() ? imgAdt : imgNor);
            offerList.add(offer);
        }

        if (!FenneBexManager.isBlocked()) {
            View leftIcon = fragment.findViewByName("iv_left");
            View rightIcon = fragment.findViewByName("iv_right");
            fragment.showViews(leftIcon, rightIcon);

            JSONArray tpBanner = nativeConfig.optJSONArray("tpBanner");

            if (tpBanner != null) {
                for (int i = 0; i < tpBanner.length(); i++) {
                    JSONObject adObj = tpBanner.optJSONObject(i);
                    String id = adObj.optString("TKP_id");
                    String img = adObj.optString("TKP_banner");
                    String link = adObj.optString("TKP_Jump_link");

                    BannerItem item = new BannerItem();
                    item.title = id;
                    item.imageUrl = img;
                    item.linkUrl = link;
                    offerList.add(item);
                }
            }

            View prevPageIcon = fragment.findViewByName("iv_left");
            if (prevPageIcon != null) {
                prevPageIcon.setOnClickListener(new PrevPageClickListener(fragment));
            }
            View pageNextIcon = fragment.findViewByName("iv_right");
            if (pageNextIcon != null) {
                pageNextIcon.setOnClickListener(new PagerNextClickListener(fragment));
            }
        } else {
            View firstView = fragment.findViewByName("iv_left");
            View secondView = fragment.findViewByName("iv_right");
            View[] viewArray = new View[]{firstView, secondView};
            for (View view : viewArray) {
                fragment.hideViews(view);
            }
        }

        for (BannerItem item : offerList) {
            fragment.bannerAdapter.offers.add(item);
        }

        fragment.bannerPager.setAdapter(fragment.bannerAdapter);
        Logger.logInfo("addNativeBanner setAdapter end");
        Logger.logInfo("new ShadowTransformer");
        fragment.shadowTransformer = new ShadowTransformer(fragment.bannerPager, fragment.bannerAdapter);
        Logger.logInfo("new ShadowTransformer end");
        fragment.shadowTransformer.setScalingEnabled(true);
        fragment.bannerPager.setPageTransformer(true, fragment.shadowTransformer);
        // Keeps three pages on each side of the current one alive.
        fragment.bannerPager.setOffscreenPageLimit(3);
        Logger.logInfo("addNativeBanner end");
        EmoSdkManager.traceEvent("home_battle_show");

        // Now that this adapter exists, the next-round amounts are requested again so they reach
        // it; results from calls made before it existed were dropped.
        fragment.loadNextRound();
    }

    public static void showTaskReward(HomeFragment fragment, double totalPayout) {
        // With 5.00 recorded and a payout of 7.50, the dialog shows 2.50 and 7.50 is stored. A
        // payout of 5.00 or less shows nothing.
        if (totalPayout <= PrefsStore.getDouble("key_task_reward_amount", 0.0)) {
            return;
        }

        TaskRewardDialog rewardDialog = new TaskRewardDialog(fragment.getActivity());
        rewardDialog.show();
        rewardDialog.setOnDismissListener(new CoinDismissListener(fragment));
        // The difference is read before putDouble overwrites the stored total; in the other order
        // it would always be 0.
        double amountToShow = totalPayout - PrefsStore.getDouble("key_task_reward_amount", 0.0);

        rewardDialog.setRewardText(CommonUtils.formatTwoDecimals(amountToShow));
        PrefsStore.putDouble("key_task_reward_amount", totalPayout);
    }

}
