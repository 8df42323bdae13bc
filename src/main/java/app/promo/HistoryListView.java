/*
 * Pins a header over the top of an ExpandableListView without adding it as a child. On every
 * scroll and layout, updateHeader finds the group of the first visible row and asks
 * groupDataListener to refill headerView, but only when that group or its expanded state changed
 * since the last call. It then works out headerOffset so the next group's row pushes the header
 * up. dispatchDraw paints the header after the rows, moved by that offset. headerGroup -1 forces
 * the next update to refill the header.
 */
package app.promo;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that pins a header view over its top edge. The header shows the first visible
 * group, filled in through the group-data callback, and is pushed up by the next group's row.
 */
public class HistoryListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Measured, laid out and drawn by hand in onMeasure, onLayout and dispatchDraw, since it is
     * never added as a child.
     */
    public View headerView;
    public ProfileDialog.Callback groupDataListener;
    /**
     * -1 matches no group, so the next updateHeader always refills the header.
     */
    public int headerGroup = -1;
    public boolean headerExpanded;
    public boolean headerVisible;
    /**
     * Zero or negative: with the next group's row at top 30 and a header 50 high it is -20,
     * drawing the header 20 px above the top.
     */
    public int headerOffset;

    public HistoryListView(Context context) {
        super(context);
        // AbsListView keeps a single scroll listener, so a later setOnScrollListener would replace
        // this one and the header would stop following scrolls.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        // measureChild reads the child's layout params, so the header gets width-filling,
        // content-high ones when it has none.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerGroup = -1;
        requestLayout();
    }

    public void setGroupDataListener(ProfileDialog.Callback listener) {
        groupDataListener = listener;
        headerGroup = -1;
        updateHeader();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            // Layout can move rows without any scroll callback, so the header is recomputed here
            // too.
            updateHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header covers them.
        super.dispatchDraw(canvas);
        if (headerView != null && headerVisible) {
            canvas.save();
            canvas.translate(0, headerOffset);
            drawChild(canvas, headerView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
    }

    // Picks the group of the first visible row, refreshes the header when that group or its
    // expanded state changed, and moves the header up while the next group's row overlaps it.
    public void updateHeader() {
        if (headerView == null) {
            return;
        }
        // getPackedPositionType is NULL for a flat position with no row, for example in an empty
        // list; the header is also hidden with no adapter or a group outside the adapter's range.
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        headerVisible = getPackedPositionType(packed) != PACKED_POSITION_TYPE_NULL && group >= 0
                && getExpandableListAdapter() != null && group < getExpandableListAdapter().getGroupCount();
        if (!headerVisible) {
            invalidate();
            return;
        }
        boolean expanded = isGroupExpanded(group);
        // Remeasuring at the list's exact width with unbounded height lets the header wrap its new
        // content. With no listener set, the group is still recorded but the header keeps its old
        // content.
        if ((group != headerGroup || expanded != headerExpanded) && groupDataListener != null) {
            groupDataListener.updateGroupData(group);
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        headerGroup = group;
        headerExpanded = expanded;
        headerOffset = 0;
        // Flat position of the next group's row, turned into a child index. When that row is off
        // screen the index is out of range, getChildAt returns null and the offset stays 0.
        int next = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View nextRow = getChildAt(next - first);
        if (nextRow != null && nextRow.getTop() < headerView.getHeight()) {
            headerOffset = nextRow.getTop() - headerView.getHeight();
        }
        invalidate();
    }
}
