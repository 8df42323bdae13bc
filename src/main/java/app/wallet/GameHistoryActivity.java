/*
 * Screen showing balance-record history split into tabs. Records come either from the "extra_data"
 * intent string or from a network fetch that reports back through GameHistoryLoadCallback. Both
 * routes end in loadRecords, which parses the "records" array into the records list, sets
 * hasRecords and calls initTabs. createFragments then builds one fragment for all records plus one
 * per category. The Task tab, its title and its click event exist only when the stored
 * "local_is_open_cpl" flag is non-zero. The tab titles, fragments and click-event mapping must
 * stay aligned by index.
 */
package app.wallet;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.activity.BaseFragmentActivity;
import app.bridge.ResourceLoader;
import app.model.BalanceRecord;
import app.net.PrefsStore;
import app.util.CommonUtils;
import app.widget.LoadingDialog;
import indicator.PageIndicator;
import indicatorapi.IPagerIndicator;
import indicatorapi.IPagerTitleView;
import indicatorline.LinePageIndicator;
import indicatortitle.ColorTitleView;

public class GameHistoryActivity extends BaseFragmentActivity {

    /**
     * records is filled by loadRecords. hasRecords decides whether createFragments builds
     * anything. cplNotOpen is read once, when the object is built; a stored 0 or a missing key
     * hides the Task tab.
     */
    public List<BalanceRecord> records = new ArrayList<>();
    public boolean hasRecords = false;
    public boolean cplNotOpen = PrefsStore.getInt("local_is_open_cpl", 0) == 0;
    public String extraData;

    public GameHistoryActivity(Activity activity, EmoSdkActivityApi emoSdkActivity) {
        super(activity, emoSdkActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With extra data the records are parsed at once and no request is made. Without it, a
        // loading dialog is shown and the records are fetched. Both branches call super.onCreate
        // before looking up views.
        extraData = activity.getIntent().getStringExtra("extra_data");
        if (!TextUtils.isEmpty(extraData)) {
            super.onCreate(savedInstanceState);
            loadRecords(extraData);
            TextView tvTitle = (TextView) findViewByName("tv_title");
            if (tvTitle != null) {
                tvTitle.setText(ResourceLoader.getFormattedString("uhi_game_history"));
            }
        } else {
            super.onCreate(savedInstanceState);
            TextView tvTitle = (TextView) findViewByName("tv_title");
            if (tvTitle != null) {
                tvTitle.setText(ResourceLoader.getFormattedString("uhi_game_history"));
            }
            // The dialog is created only once and then reused; the load callback dismisses it on
            // success and on error.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this.activity);
            }
            this.loadingDialog.show();
            CommonUtils.fetchBleRecord(new GameHistoryLoadCallback(this));
        }

        EmoSdkManager.traceEvent("history_all_show");
    }

    @Override
    public String getLayoutName() {
        return "activity_game_history_list";
    }

    @Override
    public boolean isAdjustMode() {
        return true;
    }

    @Override
    public void initTabs() {
        FrameLayout tabsLayout = (FrameLayout) findViewByName("layout_tabs");
        if (tabsLayout != null) {
            // The indicator is added only once, at child index 0 so it sits beneath the other tab
            // views, aligned to the bottom.
            if (magicIndicator == null) {
                magicIndicator = new PageIndicator(this.activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.BOTTOM;
                magicIndicator.setLayoutParams(params);
                tabsLayout.addView(magicIndicator, 0);
            }
        }
        // The parent setup runs after magicIndicator is in place.
        super.initTabs();
    }

    @Override
    public List<Fragment> createFragments() {
        // This stays false when loadRecords found no non-empty array and no callback has set the
        // flag, so no tabs are built.
        if (!hasRecords) {
            return null;
        }
        List<Fragment> fragments = new ArrayList<>();

        // With no records, each tab gets a fragment built with a null list. The count is five with
        // Task and four without, matching the titles.
        if (CommonUtils.isCollectionEmpty(records)) {
            fragments.add(GameHistoryFragment.newInstance(null));
            fragments.add(GameHistoryFragment.newInstance(null));
            fragments.add(GameHistoryFragment.newInstance(null));
            fragments.add(GameHistoryFragment.newInstance(null));
            if (!cplNotOpen) {
                fragments.add(GameHistoryFragment.newInstance(null));
            }
        } else {
            // The first tab gets every record, including types that fit no category.
            fragments.add(GameHistoryFragment.newInstance((ArrayList<BalanceRecord>) records));
            HashMap<String, List<BalanceRecord>> categoryMap = new HashMap<>();

            // The type prefix decides the category. For example, "GameWin" goes to Game. "Task…"
            // records are dropped when the Task tab is hidden, and an unknown prefix appears only
            // in the first tab.
            for (BalanceRecord record : records) {
                String category;
                String type = record.type;
                if (type.startsWith("Game")) {
                    category = "Game";
                } else if (type.startsWith("Task")) {
                    category = cplNotOpen ? "" : "Task";
                } else if (type.startsWith("Referral")) {
                    category = "Referral";
                } else if (type.startsWith("Withdraw")) {
                    category = "Withdraw";
                } else {
                    category = "";
                }

                if (TextUtils.isEmpty(category)) {
                    continue;
                }

                if (categoryMap.containsKey(category)) {
                    List<BalanceRecord> recordList = categoryMap.get(category);
                    recordList.add(record);
                } else {
                    List<BalanceRecord> newList = new ArrayList<>();
                    newList.add(record);
                    categoryMap.put(category, newList);
                }
            }

            // A category with no records gives null from the map, so its fragment gets a null
            // list, as in the empty case. The order here must match createTabTitles.
            fragments.add(GameHistoryFragment.newInstance((ArrayList<BalanceRecord>) categoryMap.get("Game")));
            if (!cplNotOpen) {
                fragments.add(GameHistoryFragment.newInstance((ArrayList<BalanceRecord>) categoryMap.get("Task")));
            }
            fragments.add(GameHistoryFragment.newInstance((ArrayList<BalanceRecord>) categoryMap.get("Referral")));
            fragments.add(GameHistoryFragment.newInstance((ArrayList<BalanceRecord>) categoryMap.get("Withdraw")));
        }

        return fragments;
    }

    @Override
    public IPagerIndicator createIndicator(Context context) {
        LinePageIndicator indicator = new LinePageIndicator(context);
        indicator.setMode(LinePageIndicator.MODE_EXACTLY);
        indicator.setLineHeight(ResourceLoader.getDimenByName("dp_4"));
        indicator.setLineWidth(ResourceLoader.getDimenByName("dp_40"));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(Color.parseColor("#0048FF"));
        indicator.setRoundRadius(ResourceLoader.getDimenByName("dp_9"));
        return indicator;
    }

    @Override
    public IPagerTitleView createTitleView(Context context, final int index) {
        ColorTitleView titleView = new ColorTitleView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceLoader.getDimenByName("sp_12"));
        // index is a position in tabTitles, so it must be below the title count.
        titleView.setText(tabTitles[index]);
        titleView.setPadding(0, 0, 0, 0);
        titleView.setNormalColor(Color.parseColor("#FFFFFF"));
        titleView.setSelectedColor(Color.parseColor("#8379C8"));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click keeps the indicator line, the indicator helper and the visible fragment
                // on the same index.
                magicIndicator.onPageSelected(index);
                magicIndicator.onPageScrolled(index, 0.0f, 0);
                indicatorHelper.selectPage(index, true);
                selectPage(index);
                String eventName = "click_history_kky";
                // Index 0 (all records) falls to default and traces nothing. With Task shown, 2
                // maps to task, 3 to referral and 4 keeps "click_history_kky". Without Task, 2 is
                // referral and 3 keeps "click_history_kky". Either way the last tab sends that
                // name.
                switch (index) {
                    case 1:
                        eventName = "click_history_game";
                        break;
                    case 2:
                        if (!cplNotOpen) {
                            eventName = "click_history_task";
                            break;
                        } else {
                            eventName = "click_history_referral";
                            break;
                        }
                    case 3:
                        if (cplNotOpen) {
                            break;
                        } else {
                            eventName = "click_history_referral";
                            break;
                        }
                    case 4:
                        break;
                    default:
                        return;
                }
                EmoSdkManager.traceEvent(eventName);
            }
        });
        return titleView;
    }

    @Override
    public String[] createTabTitles() {
        // Hiding Task removes the third title. For example, with five titles, entries 0 and 1 are
        // copied, then entries 3 and 4 go into slots 2 and 3.
        if (cplNotOpen) {
            String[] allTitles = ResourceLoader.getStringArrayByName("tabs_game_history");
            String[] filteredTitles = new String[allTitles.length - 1];
            System.arraycopy(allTitles, 0, filteredTitles, 0, 2);
            System.arraycopy(allTitles, 3, filteredTitles, 2, allTitles.length - 2 - 1);
            return filteredTitles;
        }
        return ResourceLoader.getStringArrayByName("tabs_game_history");
    }

    @Override
    public void selectPage(int index) {
        // Every other fragment that has been added is hidden. The chosen one is shown if already
        // added, otherwise added to fragment_container, so each fragment is added at most once.
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int count = this.fragments.size();

        for (int i = 0; i < count; i++) {
            if (i != index) {
                Fragment fragment = this.fragments.get(i);
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }

        Fragment selectedFragment = this.fragments.get(index);
        if (selectedFragment.isAdded()) {
            transaction.show(selectedFragment);
        } else {
            int containerId = findViewByName("fragment_container").getId();
            transaction.add(containerId, selectedFragment);
        }
        // This commit does not throw if the activity state has already been saved; the transaction
        // may then be lost.
        transaction.commitAllowingStateLoss();
    }

    public final void loadRecords(String json) {
        // A null or empty string still builds the tabs. Whether they appear depends on hasRecords,
        // which callers may have set first.
        if (TextUtils.isEmpty(json)) {
            initTabs();
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray recordsArray = jsonObj.optJSONArray("records");
            if (recordsArray != null) {
                // hasRecords turns true only for a non-empty array. Null entries are skipped but
                // still count toward that test.
                if (recordsArray.length() > 0) {
                    for (int i = 0; i < recordsArray.length(); i++) {
                        JSONObject recordObj = recordsArray.optJSONObject(i);
                        if (recordObj != null) {
                            BalanceRecord balanceRecord = new BalanceRecord();
                            balanceRecord.amount = recordObj.optDouble("number");
                            balanceRecord.timestamp = recordObj.optLong("dates");
                            balanceRecord.type = recordObj.optString("type");
                            // A missing status defaults to -1, and a missing isAdd counts as
                            // income.
                            balanceRecord.status = recordObj.optInt("kkyboxStatus", -1);
                            balanceRecord.time = recordObj.optString("createTime");
                            balanceRecord.income = recordObj.optBoolean("isAdd", true);
                            records.add(balanceRecord);
                        }
                    }
                    hasRecords = true;
                }
            }
        } catch (JSONException e) {
            // ignore parsing errors
        }
        // initTabs also runs after a parse error, using whatever records were added before the
        // failure.
        initTabs();
    }

    /**
     * The static setter returns the value it was given.
     */
    public static boolean setHasRecords(GameHistoryActivity activity, boolean hasRecords) {
        activity.hasRecords = hasRecords;
        return hasRecords;
    }
}
