/*
 * Builds the task tab: a wallet balance header, a banner carousel, a list of tasks with reward
 * buttons, and a reward popup. onViewCreated wires the header and loads banners from the "task"
 * banner config. It also asks for the mission list through MissionListCallback and attaches a
 * TaskAdapter whose items list holds the tasks to show. showRewardGain compares the reward total
 * with the amount saved in PrefsStore, so each gain is shown once. onDestroyView releases the
 * media player and stops the coin animation.
 */
package app.wallet;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.BaseFragment;
import app.bridge.ResourceLoader;
import app.dialog2.TaskRewardDialog;
import app.effect.CoinEffectView;
import app.fennebex.FenneBexManager;
import app.model.TaskItem;
import app.net.PrefsStore;
import app.promo.BannerView;
import app.util.CommonUtils;
import listener.TabController;
import ui.banner.BannerItem;

public class TaskFragment extends BaseFragment {

    public static final int STATE_DEFAULT = 0;

    /**
     * Created in onViewCreated; its items list is the data shown by taskList.
     */
    public TaskAdapter adapter;
    public ImageView iconView;

    public TextView boundsView;
    public FrameLayout bannerLayout;
    public TextView walletBalanceView;
    public TextView descView;
    public TextView amountView;
    /**
     * Released and set to null in onDestroyView.
     */
    public MediaPlayer player;
    /**
     * Its animator is cancelled in onDestroyView if it is still running.
     */
    public CoinEffectView coinAnimator;
    /** The view the reward coins burst from: the whole tab. */
    public View coinView;

    /**
     * TabController handed in from outside; it is not read in the code here.
     */
    public TabController walletListener;
    public TextView appNameView;
    public ListView taskList;

    /**
     * Shows one row per TaskItem and uses the view holder pattern, so inflated rows are reused
     * while scrolling.
     */
    public class TaskAdapter extends BaseAdapter {
        public List<TaskItem> items = new ArrayList<>();

        public TaskAdapter() { }

        @Override
        public int getCount() { return items == null ? 0 : items.size(); }

        @Override
        public Object getItem(int pos) { return items.get(pos); }

        @Override
        public long getItemId(int pos) { return pos; }

        /**
         * On reuse the holder comes from the view's tag, so every field set for one task must be
         * reset for the next. That is why each branch below sets the text, the colours and the
         * click listener.
         */
        @Override
        public View getView(int pos, View reusedView, ViewGroup parent) {

            TaskViewHolder holder;
            if (reusedView == null) {
                reusedView = LayoutInflater.from(getActivity())
                        .inflate(ResourceLoader.getLayoutId("uhi_item_task"), parent, false);

                holder = new TaskViewHolder();
                holder.titleView = (TextView) reusedView.findViewById(ResourceLoader.getViewIdByName("tv_task_info"));
                holder.numberView = (TextView) reusedView.findViewById(ResourceLoader.getViewIdByName("tv_number"));
                holder.rewardView = (TextView) reusedView.findViewById(ResourceLoader.getViewIdByName("btn_reward"));
                reusedView.setTag(holder);
            } else {
                holder = (TaskViewHolder) reusedView.getTag();
            }

            final TaskItem item = items.get(pos);
            holder.titleView.setText(item.title);

            holder.numberView.setText(ResourceLoader.getFormattedString(
                    "uhi_prefix_add_awd",
                    CommonUtils.formatTwoDecimals(item.amount)));

            // RECEIVED and FINISHED match in any letter case and both render the grey "got" button
            // with no click action.
            if ("RECEIVED".equalsIgnoreCase(item.status)
                    || "FINISHED".equalsIgnoreCase(item.status)) {

                holder.rewardView.setText(ResourceLoader.getFormattedString(
                        "uhi_prefix_got",
                        CommonUtils.formatTwoDecimals(item.amount)));
                holder.rewardView.setTextColor(Color.parseColor("#ADA7A6"));
                holder.rewardView.setBackground(ResourceLoader.getDrawableByName("bg_btn_item_task_finished"));
                // Clearing the listener matters because a recycled row may still carry the
                // listener of an unfinished task.
                reusedView.setOnClickListener(null);
            } else {
                holder.rewardView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.rewardView.setBackground(ResourceLoader.getDrawableByName("bg_btn_item_task_unfinished"));
                holder.rewardView.setText(ResourceLoader.getFormattedString(
                        "uhi_prefix_earn",
                        CommonUtils.formatTwoDecimals(item.amount)));

                // Only UNFINISHED rows react to taps. Any other status not handled above still
                // gets the white "earn" style, but no listener.
                if ("UNFINISHED".equalsIgnoreCase(item.status)) {
                    reusedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EmoSdkManager.traceEvent("click_task_" + item.id);
                            // The fragment may be detached by the time of the tap, and then the
                            // click is dropped.
                            if (getActivity() == null) return;
                            String pkg = PrefsStore.getString("key_partner_pkg", null);
                            boolean installed = false;
                            PackageManager pm = getActivity().getPackageManager();
                            // Scans installed packages for the partner package saved in
                            // key_partner_pkg. With no saved package the name never matches, so
                            // installed stays false.
                            List<PackageInfo> pkgs = pm.getInstalledPackages(0);
                            if (pkgs != null) {
                                for (int i = 0; i < pkgs.size(); i++) {
                                    PackageInfo info = pkgs.get(i);
                                    if (info.packageName.equals(pkg)) {
                                        installed = true;
                                        break;
                                    }
                                }
                            }

                            // An installed partner app is launched directly; if it has no launch
                            // intent, the code falls through to the partner link.
                            if (installed) {
                                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(pkg);
                                if (intent != null) {
                                    getActivity().startActivity(intent);
                                    return;
                                }
                            }

                            String link = PrefsStore.getString("key_partner_link", null);
                            // With no partner link saved, the tap ends here after only the trace
                            // event.
                            if (TextUtils.isEmpty(link)) return;
                            String clickUrl = CommonUtils.appendInviterParam(link, "banner_task");
                            CommonUtils.openUrl(clickUrl);
                        }
                    });
                } else {
                    reusedView.setOnClickListener(null);
                }
            }
            return reusedView;
        }

        public class TaskViewHolder {
            public TextView titleView;
            public TextView numberView;
            public TextView rewardView;
        }
    }

    @Override
    public int getLayoutId() {
        // Layout resolved by name through ResourceLoader.
        return ResourceLoader.getLayoutId(
                "uhi_fragment_task");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and releases the player, then nulls it, so a second call skips this block.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (coinAnimator != null) {
            ValueAnimator valueAnimator = coinAnimator.animator;
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }
    }

    /**
     * Builds the banner carousel from the "task" scene config. The banner area is hidden when the
     * config or its datas array is missing. Each call removes old children before adding a new
     * BannerView, so repeated calls never stack carousels.
     */
    public final void loadBanners() {
        JSONObject config = FenneBexManager.getBannerByScene("task");
        if (config == null) {
            hideViews(this.bannerLayout);
            return;
        }

        if (config.optJSONArray("datas") == null) {
            hideViews(this.bannerLayout);
            return;
        }

        showViews(this.bannerLayout);

        // The interval is clamped to at least 3000 ms: a missing value or 1500 becomes 3000, while
        // 5000 stays 5000.
        long rawInterval = config.optLong("intervals", 3000);

        final long intervalMs = rawInterval < 3000 ? 3000 : rawInterval;

        String strategy = config.optString("mark", "");

        JSONArray array = config.optJSONArray("datas");
        // An empty datas array returns with the layout already shown and its current children
        // untouched.
        if (array.length() == 0) return;

        List<BannerItem> banners = new ArrayList<>();
        for (int idx = 0; idx < array.length(); idx++) {
            JSONObject obj = array.optJSONObject(idx);
            // Non-object entries are skipped, so the banner list may be shorter than the array.
            if (obj == null) continue;
            BannerItem banner = new BannerItem();
            banner.title = obj.optString("TKP_id");
            banner.imageUrl = obj.optString("TKP_banner");
            banner.linkUrl = obj.optString("TKP_Jump_link");
            banners.add(banner);
        }
        // Every entry being skipped leaves the list empty, and nothing is built.
        if (CommonUtils.isCollectionEmpty(banners)) return;

        bannerLayout.removeAllViews();

        BannerView bannerView = new BannerView(
                getContext(), banners, strategy, intervalMs);
        bannerView.setBannerClickListener(TaskFragment::onBannerClick);

        // The height follows the width minus two dp_17 margins. For example, a width of 1080 px
        // with dp_17 at 51 px gives 978, and 978 × 0.2639296 truncates to 258 px.
        int bannerParentWidth = CommonUtils.getScreenWidth(getContext()) - ResourceLoader.getDimenByName("dp_17") * 2;
        int newHeight = (int) (bannerParentWidth * 0.2639296F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, newHeight);
        bannerLayout.addView(bannerView, lp);

        EmoSdkManager.traceEvent("task_banner_show");
    }

    /**
     * Tags the link with the "banner_task" inviter parameter before opening it, then logs the
     * click.
     */
    public static void onBannerClick(BannerItem banner) {
        String clickUrl = CommonUtils.appendInviterParam(banner.linkUrl, "banner_task");
        CommonUtils.openUrl(clickUrl);
        EmoSdkManager.traceEvent("task_banner_click");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The whole tab's root view becomes the origin of the coin burst.
        coinView = view;

        walletBalanceView = (TextView) findViewByName("tv_wallet_balance");
        // While FenneBexManager reports blocked, the balance, arrow and wallet icon are hidden
        // and get no click listener.
        if (!FenneBexManager.isBlocked()) {
            showViews(walletBalanceView,
                    findViewByName("iv_arrow_to_wallet"),
                    findViewByName("iv_wallet"));

            // One shared listener serves the arrow, the balance text and the wallet icon, so all
            // three lead to the same action.
            View.OnClickListener clickListener = new KkyboxTaskClickListener(this);

            View arrowView = findViewByName("iv_arrow_to_wallet");
            // Each view is checked for null, since findViewByName may not find it in the layout.
            if (arrowView != null) {
                arrowView.setOnClickListener(clickListener);
            }

            View balanceView = findViewByName("tv_wallet_balance");
            if (balanceView != null) {
                balanceView.setOnClickListener(clickListener);
            }

            View walletIcon = findViewByName("iv_wallet");
            if (walletIcon != null) {
                walletIcon.setOnClickListener(clickListener);
            }

            // Shows the balance from FenneBexManager formatted to two decimals through the
            // uhi_prefix_money string.
            walletBalanceView.setText(ResourceLoader.getFormattedString(
                    "uhi_prefix_money",
                    CommonUtils.formatTwoDecimals(FenneBexManager.getBalance())));
        } else {
            hideViews(walletBalanceView,
                    findViewByName("iv_arrow_to_wallet"),
                    findViewByName("iv_wallet"));
        }

        // Must be assigned before loadBanners, which adds to and hides this layout.
        bannerLayout = (FrameLayout) findViewByName("banner_layout");

        loadBanners();

        CommonUtils.fetchMissionList(new MissionListCallback(this));

        boundsView = (TextView) findViewByName("tv_bounds");
        if (boundsView != null) {
            // Clears any left, top, right or bottom drawables the layout gives this text view.
            boundsView.setCompoundDrawables(null, null, null, null);
        }

        appNameView = (TextView) findViewByName("tv_app_name");
        descView = (TextView) findViewByName("tv_desc");
        amountView = (TextView) findViewByName("tv_amount");

        iconView = (ImageView) findViewByName("iv_icon_app");

        taskList = (ListView) findViewByName("task_list");
        adapter = new TaskAdapter();
        // The adapter starts with an empty items list, so the list shows no rows until the list is
        // filled.
        taskList.setAdapter(adapter);

        taskList.setOnScrollListener(new TaskListScrollListener(this));

        EmoSdkManager.traceEvent("task_slide");
        EmoSdkManager.traceEvent("task_show");
    }

    /**
     * key_task_reward_amount holds the last total already shown. The dialog appears only when the
     * new total is strictly higher, and it shows just the difference. For example, with 1.50
     * stored and an amount of 2.25 it shows 0.75 and stores 2.25; calling again with 2.25 returns
     * at once.
     */
    public static void showRewardGain(TaskFragment fragment, double amount) {
        if (amount <= PrefsStore.getDouble(
                "key_task_reward_amount", 0D)) {
            return;
        }
        TaskRewardDialog dialog = new TaskRewardDialog(fragment.getActivity());
        dialog.show();
        dialog.setOnDismissListener(new CoinTaskDismissListener(fragment));
        // The difference is read before the put below; storing first would make it zero.
        final double amountDiff = amount - PrefsStore.getDouble(
                "key_task_reward_amount", 0D);
        dialog.setRewardText(
                CommonUtils.formatTwoDecimals(amountDiff));
        PrefsStore.putDouble(
                "key_task_reward_amount", amount);
    }

    /**
     * Hides every child of ll_content except visibleChild. Passing null, or a view that is not a
     * child, hides all of them; a missing or empty container is left alone.
     */
    public static void hideOtherChildren(TaskFragment fragment, View visibleChild) {
        LinearLayout container = (LinearLayout) fragment.findViewByName("ll_content");
        if (container == null) return;
        int count = container.getChildCount();
        if (count == 0) return;
        for (int idx = 0; idx < count; idx++) {
            View child = container.getChildAt(idx);
            if (visibleChild != child) {
                fragment.hideViews(child);
            }
        }
    }
}
