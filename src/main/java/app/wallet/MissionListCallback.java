/*
 * Handles the mission list response for TaskFragment. On success it reveals the content area,
 * parses the user's reward totals and the mission list, orders ongoing missions before done ones
 * and pushes them into the fragment's adapter, then fills the partner name, description and icon
 * from PrefsStore and calls showRewardGain. A request error and a response that is not valid JSON
 * end the same way: loading is dismissed and TaskFragment.hideOtherChildren is called with the
 * banner layout.
 */
package app.wallet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.log.Logger;
import app.net.CallbackUtil;
import app.net.DeviceInfo;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.util.CommonUtils;
import com.cyvalia.gamesdk.imageloader.ImageLoader;
import com.cyvalia.gamesdk.imageloader.ImageOptions;
import app.model.TaskItem;
import imaging.ImageViewTarget;

public class MissionListCallback implements ResultListener {
    public final TaskFragment owner;

    public MissionListCallback(TaskFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg) {
        // Loading is dismissed first on both paths so the spinner never outlives the request.
        owner.dismissLoading();
        TaskFragment.hideOtherChildren(owner, owner.bannerLayout);
    }

    @Override
    public void onSuccess(String response) {
        owner.dismissLoading();
        ViewGroup contentLayout = (LinearLayout) owner.findViewByName("ll_content");
        // Every child of ll_content is made visible before parsing, so the content shows even if
        // the JSON later fails.
        if (contentLayout != null) {
            int childCount = contentLayout.getChildCount();
            if (childCount != 0) {
                for (int k = 0; k < childCount; k++) {
                    View childView = contentLayout.getChildAt(k);
                    owner.showViews(childView);
                }

            }
        }
        try {
            JSONObject json = new JSONObject(response);
            // optDouble returns NaN when a key is missing, and that value is what gets formatted
            // below.
            double myAwd = json.optDouble("myAwd");
            double totalAwd = json.optDouble("totalAwd");
            JSONArray missions = json.optJSONArray("missionList");
            if (missions != null) {
                ArrayList<TaskItem> ongoingList = new ArrayList<>();
                ArrayList<TaskItem> doneList = new ArrayList<>();
                for (int i = 0; i < missions.length(); i++) {
                    JSONObject item = missions.optJSONObject(i);
                    TaskItem mission = new TaskItem();
                    mission.title = item.optString("title");
                    mission.sort = item.optInt("sort");
                    // A mission has no id of its own; its sort number names it in the click event.
                    mission.id = mission.sort;
                    mission.amount = item.optDouble("awd");
                    mission.status = item.optString("state");
                    // States are matched ignoring case; RECEIVED and FINISHED count as done, and
                    // any other state, including an empty one, counts as ongoing.
                    if ("RECEIVED".equalsIgnoreCase(mission.status) || "FINISHED".equalsIgnoreCase(mission.status)) {
                        doneList.add(mission);
                    } else {
                        ongoingList.add(mission);
                    }
                }
                // With no adapter the parsed missions are dropped, but the totals and partner info
                // below are still filled.
                if (owner.adapter != null) {

                    // Finished missions are listed after the ongoing ones
                    if (!CommonUtils.isCollectionEmpty(doneList)) {
                        ongoingList.addAll(doneList);

                    }
                    // Example: states [FINISHED, ONGOING, RECEIVED] give ongoing [ONGOING] and
                    // done [FINISHED, RECEIVED], so the adapter shows ONGOING, FINISHED, RECEIVED.
                    owner.adapter.items = ongoingList;
                    owner.adapter.notifyDataSetChanged();
                }
            }
            if (owner.amountView != null) {
                // Both totals use two decimals under the uhi_prefix_money format.
                owner.amountView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(myAwd)));
            }
            if (owner.boundsView != null) {
                owner.boundsView.setText(ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(totalAwd)));
            }
            // The partner name falls back to the app's own name; the description falls back to an
            // empty string.
            owner.appNameView.setText(PrefsStore.getString("key_partner_name", DeviceInfo.getAppName(ModuleManager.INSTANCE.context)));
            owner.descView.setText(PrefsStore.getString("key_partner_content", ""));
            Drawable placeholder = ResourceLoader.getDrawableByName("emo_placeholder_banner");
            Logger.logWarn("app icon：：" + PrefsStore.getString("key_partner_icon", ""));
            ImageLoader loader = ImageLoader.getInstance();
            String iconUrl = PrefsStore.getString("key_partner_icon", "");
            ImageView iconTarget = owner.iconView;

            // The same banner placeholder drawable serves as placeholder, loading and error image,
            // so a missing or empty icon URL still shows it.
            ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
            builder.placeholder = placeholder;
            builder.loading = placeholder;
            builder.error = placeholder;
            ImageOptions imageOptions = new ImageOptions(builder);
            loader.load(iconUrl, new ImageViewTarget(iconTarget), imageOptions, null, null, null);
            // showRewardGain runs last and receives the user's own award total, not the overall
            // total.
            TaskFragment.showRewardGain(owner, myAwd);
        } catch (JSONException e) {
            TaskFragment.hideOtherChildren(owner, owner.bannerLayout);
        }
    }

    @Override
    public void onSuccessMap(Map v) {
        // Map results are routed through CallbackUtil.dispatchResult with this listener.
        CallbackUtil.dispatchResult(this, v);
    }
}
