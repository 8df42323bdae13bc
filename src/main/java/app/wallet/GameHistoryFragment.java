/*
 * Shows balance records grouped by month in an expandable list, built from the records passed
 * through newInstance. newInstance stores them as a parcelable list under "extra_data".
 * onViewCreated reads them back, sorts them, buckets them by the first seven characters of their
 * time, wraps each bucket in a RecordItem, sorts the groups and hands them to
 * HistoryExpandableAdapter. Missing arguments or an empty list switch to the empty state, which
 * shows tv_no_data and hides the list group.
 */
package app.wallet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.bridge.ResourceLoader;
import app.promo.HistoryListView;
import app.util.CommonUtils;
import app.model.BalanceRecord;
import app.model.RecordItem;
import app.base.BaseFragment;
import ui.HistoryExpandableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameHistoryFragment extends BaseFragment {

    public View headerView;
    public FrameLayout rootLayout;

    public GameHistoryFragment() {
    }

    @Override
    public int getLayoutId() {
        return ResourceLoader.getLayoutId("uhi_fragment_game_history");
    }

    /**
     * Arguments are the only data path; onViewCreated reads the same "extra_data" key, so both
     * must change together.
     */
    public static Fragment newInstance(ArrayList<BalanceRecord> allList) {
        GameHistoryFragment fragment;
        fragment = new GameHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data", allList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void showEmptyState() {
        showViews(findViewByName("tv_no_data"));
        hideViews(findViewByName("group_list_game_history"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (FrameLayout) this.findViewByName("fl_root");
        HistoryListView historyListView =  new HistoryListView(getActivity());
        historyListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Index 0 puts the list first among fl_root's children, so views already in the layout,
        // such as tv_no_data, are drawn above it.
        rootLayout.addView(historyListView,0);
        List<RecordItem> groupList;
        List<BalanceRecord> list;
        ArrayList<BalanceRecord> listData;
        // Arguments are set only by newInstance; a fragment built with the bare constructor lands
        // here and shows the empty state.
        if (getArguments() != null) {
            listData = getArguments().getParcelableArrayList("extra_data");
        } else {
            showEmptyState();
            return;
        }
        if (CommonUtils.isCollectionEmpty(listData)) {
            showEmptyState();
            return;
        }
        // Records are sorted before grouping and each bucket appends in iteration order, so every
        // month's list keeps this sorted order.
        Collections.sort(listData, (new AmountDescComparator(this)));
        // Group the records by the year-month prefix of their date
        Map<String, List<BalanceRecord>> groupMap = new HashMap();
        Iterator recordIterator = listData.iterator();

        String groupKey;
        while(recordIterator.hasNext()) {
            BalanceRecord item = (BalanceRecord)recordIterator.next();
            // Each time must have at least seven characters, or substring throws; records whose
            // first seven characters match share one group.
            groupKey = item.time.substring(0, 7);
            if (groupMap.containsKey(groupKey)) {
                list = groupMap.get(groupKey);
                list.add(item);
            } else {
                list = new ArrayList();
                list.add(item);
                groupMap.put(groupKey, list);
            }
        }

        groupList = new ArrayList();

        RecordItem groupItem;
        // The group is added to groupList in the loop's update clause, after its body has filled
        // month and records.
        for(Iterator entryIterator = groupMap.entrySet().iterator(); entryIterator.hasNext(); groupList.add(groupItem)) {
            Map.Entry<String, List<BalanceRecord>> stringListEntry = (Map.Entry)entryIterator.next();
            groupItem = new RecordItem();
            groupItem.month = stringListEntry.getKey();
            groupItem.records = stringListEntry.getValue();
        }

        // HashMap iteration order is unspecified, so the groups must be sorted here to get a
        // stable display order.
        Collections.sort(groupList, (new RecordDateComparator(this)));
        final HistoryExpandableAdapter adapter = new HistoryExpandableAdapter(groupList, getContext());
        historyListView.setAdapter(adapter);
        // A group item layout is inflated once and given to the list as its header view.
        headerView = View.inflate(this.getActivity(), ResourceLoader.getLayoutId("uhi_item_group_game_history"), null);
        historyListView.setHeaderView(headerView);



        historyListView.setGroupDataListener(new ProfileCallbackBinder(this,adapter));

        historyListView.setOnChildClickListener(new ChildClickListener(this));
        if (groupList.size() != 0) {
            hideViews(findViewByName("tv_no_data"));
            showViews(findViewByName("group_list_game_history"));

            // Every group is expanded up front, so all records are visible without tapping a
            // month.
            for(int i = 0; i < adapter.getGroupCount(); ++i) {
                historyListView.expandGroup(i);
            }
        } else {
            showEmptyState();
        }

    }

}
