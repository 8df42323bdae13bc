/*
 * Expandable list adapter that groups BalanceRecord rows under RecordItem groups, each supplying a
 * month label, its records list and an expanded flag. Group views show the month and mirror the
 * expansion state onto an indicator view and back into the RecordItem. Child views bind a record
 * the same way as the flat history list: a signed amount, a status line for withdrawals and a
 * type-based icon otherwise. The groups list is held by reference, not copied.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CommonUtils;
import app.model.BalanceRecord;
import app.model.RecordItem;
import app.log.Logger;
import app.bridge.ResourceLoader;

import java.util.List;

public class HistoryExpandableAdapter extends BaseExpandableListAdapter {
    public LayoutInflater inflater;
    public Context context;
    public List<RecordItem> groups; public HistoryExpandableAdapter(List<RecordItem> list, Context context) {
        this.groups = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).records.get(childPosition); // Return BalanceRecord
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0 and hasStableIds is false, so the list cannot track items
        // by id.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with a null parent, so the root's layout params are not taken from the
            // list; views are looked up on every bind because no holder is cached.
            convertView = inflater.inflate(ResourceLoader.getLayoutId("uhi_item_game_history"), null);
        }

        // 获取视图控件
        ImageView iconView = convertView.findViewById(ResourceLoader.getViewIdByName("icon_type"));
        TextView infoView = convertView.findViewById(ResourceLoader.getViewIdByName("tv_info"));
        TextView timeView = convertView.findViewById(ResourceLoader.getViewIdByName("tv_time"));
        TextView statusView = convertView.findViewById(ResourceLoader.getViewIdByName("tv_status"));
        TextView amountView = convertView.findViewById(ResourceLoader.getViewIdByName("tv_amount"));

        BalanceRecord history = groups.get(groupPosition).records.get(childPosition);
        infoView.setText(history.type);
        timeView.setText(history.time);
        // Logs the full record at warning level for every child bound.
        Logger.logWarn("交易历史" +history.toString());
        // The sign comes from income alone; the amount itself is formatted as given.
        String prefix = history.income ? "+" : "-";
        amountView.setText(
                prefix + ResourceLoader.getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(history.amount)));

        // 处理提现记录
        if (history.type.contains("Withdraw")) {
            CommonUtils.setVisible(statusView);
            // 根据提现状态设置图标和颜色
            int status = history.status; // 获取提现状态
            // Status 1 shows success, 2 shows fail and any other value shows pending, each with
            // its own text colour; the Withdraw substring check above takes precedence over the
            // prefix checks.
            if (status == 1) {
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw"));
                statusView.setText(ResourceLoader.getFormattedString("uhi_withdraw_status_success"));
                statusView.setTextColor(Color.parseColor("#00C100"));
            } else if (status == 2) {
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw"));
                statusView.setText(ResourceLoader.getFormattedString("uhi_withdraw_status_fail"));
                statusView.setTextColor(Color.parseColor("#999999"));
            } else {
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_pending"));
                statusView.setText(ResourceLoader.getFormattedString("uhi_withdraw_status_pending"));
                statusView.setTextColor(Color.parseColor("#FF7000"));
            }
        } else {
            // 非提现记录隐藏状态文字
            CommonUtils.setInvisible(statusView);

            // 根据记录类型设置图标
            if (history.type.startsWith("Task")) {
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_task"));
            } else if (history.type.startsWith("Referral")) {
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_referral"));
            } else if (history.type.startsWith("Refund")) {
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw_back"));
            } else if (history.type.startsWith("Winnings balance reversed")) {
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_withdraw"));
            } else {
                // Any other type, including one starting with a lowercase "task", falls back to
                // the game icon, because startsWith is case-sensitive.
                iconView.setImageResource(ResourceLoader.getDrawableId("ic_history_type_game"));
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative position yields 0 children without touching the list.
        if (groupPosition < 0) return 0;
        return groups.get(groupPosition).records.size();
    }    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    } @Override
    public int getGroupCount() {
        // The count reads the shared list each time, so changes to it appear after
        // notifyDataSetChanged.
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // 如果convertView为空或类型不匹配，重新创建
        if (convertView == null || ((Integer) convertView.getTag()) != 0) {
            convertView = inflater.inflate(ResourceLoader.getLayoutId("uhi_item_group_game_history"), null);
            convertView.setTag(0);
        }
        TextView time = convertView.findViewById(ResourceLoader.getViewIdByName("tv_date_group_game_history"));
        ImageView expanded=convertView.findViewById(ResourceLoader.getViewIdByName("iv_expand_group_game_history"));

        RecordItem gameHistoryGroup = groups.get(groupPosition);
        time.setText(gameHistoryGroup.month);
        // The expansion state is pushed to the indicator's selected state and copied into the
        // RecordItem on every bind, so the model's flag updates only when the group is redrawn.
        expanded.setSelected(isExpanded);
        groups.get(groupPosition).expanded=isExpanded;

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 子项可点击
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click and selection events.
        return true;
    }}
