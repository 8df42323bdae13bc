/*
 * Shows the user's referral earnings, a configurable promo banner and share buttons, and fetches
 * per-platform share texts. onViewCreated binds views by resource name, builds the banner from
 * scene config and attaches click listeners. Each onResume shows a loading state and starts two
 * requests: the offer-record request fills or hides the earnings card and then may show a share
 * guide, while the share-config request fills the three share-text fields. The delayed runnables
 * posted from showEarnings or hideRecords run while initialized is false, and showFaqs sets that
 * flag so it does its layout work once.
 */
package app.wallet;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseFragment;
import app.bridge.ResourceLoader;
import component.BannerViews;
import component.GuideViews;
import app.dialog2.VideoDialog;
import guide.GuideConfig;
import guide.GuideStep;
import guide.ShareGuide;
import app.fennebex.FenneBexManager;
import app.model.ReferralRecord;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.promo.BannerView;
import app.util.CommonUtils;
import ui.banner.BannerItem;

public class ReferralFragment extends BaseFragment {
    public FrameLayout bannerLayout;
    /**
     * All three start empty and keep their last values until fetchShareText succeeds with a
     * matching platform entry.
     */
    public String defaultShareText = "", facebookShareText = "", whatsappShareText = "";
    public TextView faqsText, signUpText, nextRewardText, earningText, mobileText, timeText, rewardText, viewMoreText;
    public ImageView facebookIcon, whatsappIcon, moreIcon;
    public VideoDialog videoDialog;
    public RelativeLayout referralsLayout;
    /**
     * Raw body of the last successful offer-record response; it is set only when the records array
     * is non-empty.
     */
    public String lastResponse;
    /**
     * Built on the first showShareGuide call that passes the early checks, then reused, so later
     * calls keep the first call's reward text.
     */
    public ShareGuide shareGuide;
    /**
     * Set by showFaqs; while false, showEarnings and hideRecords post a delayed runnable on
     * signUpText.
     */
    public boolean initialized = false;

    @Override
    public int getLayoutId() {
        // The layout id is looked up by name at runtime rather than through a generated R
        // constant.
        return ResourceLoader.getLayoutId("uhi_fragment_referrals");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the offer-record callbacks dismiss this loading state; the share-config request
        // does not touch it.
        showLoading();

        getOfferRecord2();
        fetchShareText();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        referralsLayout = findViewByName("rl_referrals");
        earningText = findViewByName("tv_earning");
        mobileText = findViewByName("tv_mobile");
        timeText = findViewByName("tv_time");
        rewardText = findViewByName("tv_reward");
        viewMoreText = findViewByName("tv_view_more_referrals");
        View titleView = findViewByName("tv_title");
        // Raises the title above its siblings in the same parent, so views placed later, such as
        // the banner, do not draw over it.
        titleView.getParent().bringChildToFront(titleView);
        bannerLayout = findViewByName("banner_layout");
        JSONObject bannerConfig = FenneBexManager.getBannerByScene("referrals");
        if (bannerConfig != null && bannerConfig.optJSONArray("datas") != null) {
            // Defaults to 3000 and is raised to at least 3000, so a configured 1000 becomes 3000
            // while 5000 is kept.
            long intervals = bannerConfig.optLong("intervals", 3000);
            if (intervals < 3000) intervals = 3000;
            String mark = bannerConfig.optString("mark", "");
            JSONArray datas = bannerConfig.optJSONArray("datas");
            if (datas != null && datas.length() != 0) {
                List<BannerItem> list = new ArrayList<>();
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject jsonObject = datas.optJSONObject(i);
                    // Null array entries are skipped, so the banner can hold fewer items than the
                    // config array.
                    if (jsonObject != null) {
                        BannerItem bannerItem = new BannerItem();
                        bannerItem.title = jsonObject.optString("TKP_id");
                        bannerItem.imageUrl = jsonObject.optString("TKP_banner");
                        bannerItem.linkUrl = jsonObject.optString("TKP_Jump_link");
                        list.add(bannerItem);
                    }
                }
                if (!CommonUtils.isCollectionEmpty(list)) {
                    bannerLayout.removeAllViews();
                    BannerView bannerView = new BannerView(getContext(), list, mark, intervals);
                    bannerView.setBannerClickListener(new BannerClickListener(this));
                    // Screen width minus a dp_17 margin on each side.
                    int bannerWidth = CommonUtils.getScreenWidth(getContext()) - ResourceLoader.getDimenByName("dp_17") * 2;
                    // fixed banner aspect ratio
                    float height = bannerWidth * 0.2639296f;
                    // The float height is truncated: a 1000 px banner width gives 263.9296, so 263
                    // px.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) height);
                    bannerLayout.addView(bannerView, params);
                    // Traced only when a banner view was actually added.
                    EmoSdkManager.traceEvent("referrals_banner_show_ve2");
                }
            }
        }

        nextRewardText = findViewByName("tv_next_reward");
        signUpText = findViewByName("tv_signs_up");
        signUpText.setPaintFlags(signUpText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        facebookIcon = findViewByName("iv_facebook");
        whatsappIcon = findViewByName("iv_whatsapp");
        moreIcon = findViewByName("iv_more");
        // Each icon is optional in the layout, so a missing icon just gets no listener.
        if (facebookIcon != null) facebookIcon.setOnClickListener(new InviteShareClickListener(this));
        if (whatsappIcon != null) whatsappIcon.setOnClickListener(new ShareClickListener(this));
        if (moreIcon != null) moreIcon.setOnClickListener(new InviteShareClickListener2(this));
    }

    /**
     * Accepts "data" either as a string holding a JSON array, which is parsed again, or as an
     * array read directly. Each entry's link gets the inviter parameter and is joined to its title
     * with a platform suffix; unknown platforms are ignored, and a later entry for the same
     * platform overwrites an earlier one. Parse errors and request errors leave the previous texts
     * unchanged.
     */
    private void fetchShareText() {
        CommonUtils.fetchShareButtonConfig(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultData = jsonObject.optString("data");
                    JSONArray dataArray;
                    if (TextUtils.isEmpty(resultData)) {
                        dataArray = jsonObject.optJSONArray("data");
                    } else {
                        dataArray = new JSONArray(resultData);
                    }
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject configJson = dataArray.optJSONObject(i);
                            String platform = configJson.optString("platform");
                            String shareText = configJson.optString("title");
                            String shareAddress = configJson.optString("link");
                            shareAddress = CommonUtils.appendInviterParam(shareAddress, "share");
                            if ("whatsapp".equalsIgnoreCase(platform)) {
                                whatsappShareText = shareText + shareAddress + "_whatsApp";
                            } else if ("facebook".equalsIgnoreCase(platform)) {
                                facebookShareText = shareText + shareAddress + "_fb";
                            } else if ("default".equalsIgnoreCase(platform)) {
                                defaultShareText = shareText + shareAddress + "_default";
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }

    private void getOfferRecord2() {
        // The user token is passed as a query parameter.
        CommonUtils.sendGetRequest(null, "https://api.referral-server.example/dl/user/getOfferRecord2?token=" + FenneBexManager.getUserToken(), new ResultListener() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                // coinsStr ends up non-null only when the records are empty and the share guide
                // has not been shown; only then does showShareGuide receive the reward text. Every
                // other path clears it or leaves it null.
                String coinsStr = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code defaults to -1, so the response counts as a failure: no
                    // record view changes, and showShareGuide gets null.
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            hideRecords();
                        } else {
                            double coins = data.optDouble("awd");
                            coinsStr = ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(coins));
                            nextRewardText.setText(coinsStr);
                            JSONArray records = data.optJSONArray("records");
                            if (records != null && records.length() > 0) {
                                ArrayList<ReferralRecord> recordList = new ArrayList<>();
                                // Sums each record's award, with a missing award counted as 0;
                                // records of 1.5 and 2.25 give 3.75.
                                double totalReward = 0.00;
                                for (int i = 0; i < records.length(); i++) {
                                    JSONObject recordJson = records.optJSONObject(i);
                                    ReferralRecord record = new ReferralRecord();
                                    record.aid = recordJson.optString("aid");
                                    record.dates = recordJson.optInt("dates");
                                    record.valid = recordJson.optBoolean("valid");
                                    double reward = recordJson.optDouble("awd", 0.0);
                                    record.award = reward;
                                    recordList.add(record);
                                    totalReward += reward;
                                }
                                if (recordList.size() > 0) {
                                    showEarnings(recordList, totalReward);
                                    // Cleared so that the share guide, if shown, gets no reward
                                    // text while earnings are visible.
                                    coinsStr = null;
                                } else {
                                    hideRecords();
                                    if (PrefsStore.getBoolean("local_guide_referral_share_shown", false)) {
                                        // With the guide already seen, the reward text appears as
                                        // a tip above the share buttons instead.
                                        addRewardTips(coinsStr);
                                        coinsStr = null;
                                    }
                                }
                                lastResponse = result;
                            } else {
                                hideRecords();
                                if (PrefsStore.getBoolean("local_guide_referral_share_shown", false)) {
                                    addRewardTips(coinsStr);
                                    coinsStr = null;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body hides the record card, and the guide is offered without
                    // reward text.
                    coinsStr = null;
                    hideRecords();
                }

                showShareGuide(coinsStr);
            }

            @Override
            public void onError(int errorCode, String msg) {
                dismissLoading();
                // On failure the record card keeps whatever it last showed.
                showShareGuide(null);
            }
        });
    }

    // Shows the share guide over the share buttons until it has been marked as shown
    public void showShareGuide(String coinsStr) {
        if (PrefsStore.getBoolean("local_guide_referral_share_shown", false)) return;
        View anchorView = findViewByName("layout_share");
        // The guide and the reward tip both need the WhatsApp icon and the share layout; without
        // either, nothing is shown.
        if (whatsappIcon == null || anchorView == null) return;
        if (shareGuide == null) {
            GuideViews guideViews = new GuideViews();
            BannerViews bannerViews = new BannerViews();
            List<GuideStep> steps = new ArrayList<>();
            GuideConfig config = new GuideConfig();
            config.targetView = anchorView;
            // Highlights the share layout.
            config.alpha = 178;
            steps.add(guideViews);
            steps.add(bannerViews);
            ReferralGuideAnimator guideAnimator = new ReferralGuideAnimator(this, guideViews, bannerViews, coinsStr);
            ShareGuide inviteGuide = new ShareGuide();
            // The steps run in list order: GuideViews first, then BannerViews.
            inviteGuide.steps = steps.toArray(new GuideStep[]{});
            inviteGuide.config = config;
            // The animator holds coinsStr from the call that built the guide.
            inviteGuide.callback = guideAnimator;
            shareGuide = inviteGuide;
        }
        shareGuide.show(getActivity());
    }

    /**
     * Adds a bold tip with the reward text above the share layout, horizontally centered in the
     * root layout.
     */
    public void addRewardTips(String coinsStr) {
        RelativeLayout rootLayout = findViewByName("root_layout");
        View shareLayout = findViewByName("layout_share");
        if (whatsappIcon == null || rootLayout == null || shareLayout == null) return;
        View tipView = rootLayout.findViewWithTag("rewardTips");
        // The "rewardTips" tag keeps this to a single tip per root layout across repeated resumes.
        if (tipView != null) return;

        TextView rewardTipsView = new TextView(getContext());
        rewardTipsView.setTag("rewardTips");
        rewardTipsView.setText(coinsStr);
        rewardTipsView.setGravity(Gravity.CENTER_HORIZONTAL);
        rewardTipsView.setPadding(0, ResourceLoader.getDimenByName("dp_4"), 0, 0);
        rewardTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLoader.getDimenByName("sp_12"));
        rewardTipsView.setTypeface(Typeface.DEFAULT_BOLD);
        rewardTipsView.setTextColor(Color.parseColor("#FFE922"));
        rewardTipsView.setBackground(ResourceLoader.getDrawableByName("uhi_bg_referral_reward_tips"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, shareLayout.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(rewardTipsView, lp);
        // Moves the tip down by its background's intrinsic height minus dp_10, so it overlaps
        // toward the share row.
        rewardTipsView.setTranslationY(rewardTipsView.getBackground().getIntrinsicHeight() - ResourceLoader.getDimenByName("dp_10"));
        // Shifts left by half the WhatsApp icon's current width and right by half the background
        // width; an icon 120 px wide and a background 200 px wide give +40 px.
        rewardTipsView.setTranslationX((-whatsappIcon.getWidth() / 2f + rewardTipsView.getBackground().getIntrinsicWidth() / 2f));
    }

    public void showEarnings(ArrayList<ReferralRecord> data, double totalReward) {
        ReferralRecord newest = null;
        // The last record in the server's order is treated as the newest.
        if (data.size() > 0) newest = data.get(data.size() - 1);
        CommonUtils.setVisible(referralsLayout);
        earningText.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(totalReward)));

        if (newest != null) {
            mobileText.setText(newest.aid);
            if (newest.valid) {
                // 转换 YYYY MM DD
                String dateStr = newest.dates + "";
                // The integer is read as its decimal digits: the first four are the year, the next
                // two the month, and the rest the day, joined with dots.
                String year = dateStr.substring(0, 4);
                String month = dateStr.substring(4, 6);
                String day = dateStr.substring(6);
                timeText.setText(year + "." + month + "." + day);
            } else {
                // Invalid records show a fixed invalid label in place of the date.
                timeText.setText(ResourceLoader.getFormattedString("uhi_refer_record_inValid"));
            }
            rewardText.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(newest.award)));
        }
        // A new listener carrying the current total replaces the previous one on every refresh.
        ReferralsListClickListener listClickListener = new ReferralsListClickListener(this, totalReward);
        if (viewMoreText != null) {
            viewMoreText.setOnClickListener(listClickListener);
        }
        if (!initialized && signUpText != null) {
            // Posting on signUpText runs the runnable on the UI thread 500 ms later, and only
            // until initialized is set.
            signUpText.postDelayed(new RefreshRunnable(this), 500L);
        }
    }

    public void hideRecords() {
        CommonUtils.setGone(referralsLayout);
        if (!initialized && signUpText != null) {
            // Same delayed scheduling as showEarnings, but with a different runnable for the
            // no-records case.
            signUpText.postDelayed(new PresenterRefreshRunnable(this), 500L);
        }
    }

    // Moves the FAQ link below the reward card when the two would overlap
    public void showFaqs() {
        if (initialized) return;
        // Set before the view checks, so a missing view still counts as done and the layout work
        // is never retried.
        initialized = true;
        LinearLayout bodyLayout = findViewByName("layout_flow_scroll");
        View flReward = findViewByName("fl_reward");
        faqsText = findViewByName("faqs");
        if (bodyLayout == null || flReward == null || faqsText == null) return;
        int[] locations = new int[2];
        flReward.getLocationInWindow(locations);
        int[] locations2 = new int[2];
        faqsText.getLocationInWindow(locations2);
        // Compares window coordinates: a card at y=400 with height 300 and dp_20 of 40 reaches
        // 740, so a FAQ link at y=700 is moved to the end of the body with a dp_20 top margin.
        if (locations[1] + flReward.getHeight() + ResourceLoader.getDimenByName("dp_20") >= locations2[1]) {
            CommonUtils.removeFromParent(faqsText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = ResourceLoader.getDimenByName("dp_20");
            bodyLayout.addView(faqsText, params);
        }
        // The link is underlined, made clickable and shown whether or not it was moved.
        faqsText.getPaint().setFlags(faqsText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        faqsText.setOnClickListener(new ReferralFaqClickListener(this));
        faqsText.setVisibility(View.VISIBLE);
    }
}
