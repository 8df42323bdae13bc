package indicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import indicatorapi.IPagerNavigator;

/**
 * Holds a navigator view and hands it the page events (from an IndicatorPageListener, a
 * PageNavigator or a tab click).
 */
public class PageIndicator extends FrameLayout {
    public IPagerNavigator navigator;

    public PageIndicator(Context context) {
        super(context);
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Clearing first keeps at most one navigator view inside the frame. Passing null leaves
        // the frame empty.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            // The navigator must also be a View, or this cast throws ClassCastException.
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Events that arrive before a navigator is set are dropped, not queued.
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
