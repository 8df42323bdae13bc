/*
 * Builds a tab strip from a NavigatorAdapter. setAdapter puts the adapter's indicator view behind
 * a horizontal LinearLayout of title views, and wraps both in a HorizontalScrollView unless
 * adjustMode is set. After each layout, onLayout hands the titles' bounds to the indicator. Pager
 * scroll events go straight to the indicator, while onPageSelected tells each title whether it is
 * selected and scrolls the chosen one to the middle. setAdjustMode has to come before setAdapter,
 * because the mode is read only while building.
 */
package navigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import indicatorapi.IPagerIndicator;
import indicatorapi.IPagerNavigator;
import indicatorapi.IPagerTitleView;
import indicatorapi.NavigatorAdapter;

/**
 * A row of tab titles from a NavigatorAdapter with the adapter's indicator drawn beneath them. In
 * adjust mode the titles share the width equally; otherwise they keep their own width and the row
 * scrolls. A title's margins (MarginLayoutParams set on it) are kept.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    public boolean adjustMode;
    public NavigatorAdapter adapter;
    public HorizontalScrollView scrollView;
    public LinearLayout titleContainer;
    public IPagerIndicator indicator;
    public final List<IPagerTitleView> titles = new ArrayList<>();
    /**
     * -1 until a page is selected; it survives setAdapter, so a rebuilt strip shows the same
     * selection.
     */
    public int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        // The strip is rebuilt from scratch, so old views, titles and the scroll view are dropped
        // and a second adapter does not stack on the first.
        removeAllViews();
        titles.clear();
        scrollView = null;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        indicator = adapter.createIndicator(context);
        if (indicator != null) {
            // Added first, so the indicator is drawn beneath the titles and fills the whole
            // content area.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.createTitleView(context, i);
            View view = (View) title;
            // Weight 1 with zero width splits the container evenly: four titles in a 400 px strip
            // get 100 px each.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Only the four margins are taken from the params the title brought; its width and
            // height are replaced by the mode's params.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            titleContainer.addView(view, params);
            titles.add(title);
        }
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            // The content wraps its width, so the row can be wider than this view and scroll.
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= 0) {
            // Re-applies the earlier selection to the new titles and, in scroll mode, scrolls
            // toward it.
            onPageSelected(selectedIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before setAdapter there is nothing to measure, and an adapter may return no indicator.
        if (indicator == null || titleContainer == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        // One Rect per title, in titleContainer's coordinates and in the adapter's position order.
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View view = titleContainer.getChildAt(i);
            bounds.add(new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
        }
        indicator.setTitleBounds(bounds);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).onSelected(i == position);
        }
        // An out-of-range position still updates selectedIndex and deselects every title, but
        // skips scrolling.
        if (scrollView != null && position >= 0 && position < titles.size()) {
            View view = (View) titles.get(position);
            // Centres the title in the viewport: a 100 px title at left 500 in a 300 px wide
            // scroll view scrolls to 500 - 100 = 400.
            scrollView.smoothScrollTo(view.getLeft() - (scrollView.getWidth() - view.getWidth()) / 2, 0);
        }
    }
}
