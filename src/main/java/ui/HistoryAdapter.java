/*
 * List adapter that renders BalanceRecord rows from the public items list into the history item
 * layout, resolving every resource by name through ResourceLoader. getView inflates a row once and
 * caches its five views in a ViewHolder stored as the row's tag. Recycled rows reuse that holder
 * before the record is bound. The record's type text chooses between a withdrawal branch with a
 * coloured status line and a type-prefix icon for everything else.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CommonUtils;
import app.model.BalanceRecord;
import app.bridge.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    public Context context;
    public List<BalanceRecord> items = new ArrayList<>();
    public HistoryAdapter(Context context) {
        this.context = context;
    } @Override
    public int getCount() {
        // A null items list counts as empty; callers that replace items must call
        // notifyDataSetChanged for the list to refresh.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates with the parent but with attachToRoot false, so the row gets the parent's
            // layout params without being added to it here.
            convertView = LayoutInflater.from(context).inflate(ResourceLoader.getLayoutId("uhi_item_game_history"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iconView = convertView
                    .findViewById(ResourceLoader.getViewIdByName("icon_type"));
            viewHolder.infoView = convertView
                    .findViewById(ResourceLoader.getViewIdByName("tv_info"));
            viewHolder.timeView = convertView
                    .findViewById(ResourceLoader.getViewIdByName("tv_time"));
            viewHolder.statusView = convertView
                    .findViewById(ResourceLoader.getViewIdByName("tv_status"));
            viewHolder.amountView = convertView
                    .findViewById(ResourceLoader.getViewIdByName("tv_amount"));
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows come back with the holder that was tagged when they were inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BalanceRecord record = items.get(position);
        viewHolder.infoView.setText(record.type);
        viewHolder.timeView.setText(record.time);
        // The amount text is the sign plus the formatted money; for example, an income record of 5
        // yields "+" followed by the uhi_prefix_money format applied to formatTwoDecimals(5).
        String prefix = record.income ? "+" : "-";
        viewHolder.amountView.setText(
                prefix + ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(record.amount)));

        // The substring test runs before the prefix tests, so a type such as "Refund Withdraw"
        // takes the withdrawal branch and not the Refund icon.
        if (record.type.contains("Withdraw")) {
            CommonUtils.setVisible(viewHolder.statusView);
            // Status 1 uses the success text, 2 uses the fail text, and any other value uses the
            // pending icon and text.
            int status = record.status; if (status == 1) {
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw"));
                viewHolder.statusView.setText(ResourceLoader.getFormattedString("uhi_withdraw_status_success"));
                viewHolder.statusView.setTextColor(Color.parseColor("#00C100"));
            } else if (status == 2) {
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw"));
                viewHolder.statusView.setText(ResourceLoader.getFormattedString("uhi_withdraw_status_fail"));
                viewHolder.statusView.setTextColor(Color.parseColor("#999999"));
            } else {
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_pending"));
                viewHolder.statusView.setText(ResourceLoader.getFormattedString("uhi_withdraw_status_pending"));
                viewHolder.statusView.setTextColor(Color.parseColor("#FF7000"));
            }
        } else {
            // The status view is hidden but keeps its space; every branch sets both the icon and
            // the visibility, so recycled rows show nothing from a previous record.
            CommonUtils.setInvisible(viewHolder.statusView);
            if (record.type.startsWith("Task")) {
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_task"));
            } else if (record.type.startsWith("Referral")) {
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_referral"));
            } else if (record.type.startsWith("Refund")) {
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw_back"));
            } else if (record.type.startsWith("Winnings balance reversed")) {
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw"));
            } else {
                // Any type matching no prefix, including an empty one, gets the game icon.
                viewHolder.iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_game"));
            }
        }

        return convertView;
    } public static class ViewHolder {
        public ImageView iconView;
        public TextView infoView;
        public TextView timeView;
        public TextView statusView;
        public TextView amountView;
    }
}
