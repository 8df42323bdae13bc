package app.wallet;

import android.widget.ImageView;
import android.widget.TextView;

import app.bridge.ResourceLoader;
import app.model.RecordItem;
import app.promo.ProfileDialog;
import ui.HistoryExpandableAdapter;

/**
 * Fills the history fragment's pinned header with a group of its adapter: the month and the
 * expanded arrow, as the group row shows them.
 */
public class ProfileCallbackBinder implements ProfileDialog.Callback {
    public final GameHistoryFragment fragment;
    public final HistoryExpandableAdapter adapter;

    public ProfileCallbackBinder(GameHistoryFragment fragment, HistoryExpandableAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void updateGroupData(int groupPosition) {
        RecordItem group = (RecordItem) adapter.getGroup(groupPosition);
        TextView date = (TextView) fragment.headerView.findViewById(ResourceLoader.getViewIdByName("tv_date_group_game_history"));
        ImageView expanded = (ImageView) fragment.headerView.findViewById(ResourceLoader.getViewIdByName("iv_expand_group_game_history"));
        date.setText(group.month);
        expanded.setSelected(group.expanded);
    }
}
