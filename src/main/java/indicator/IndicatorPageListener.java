/*
 * Forwards a ViewPager's scroll and selection events to a PageIndicator, which passes them to its
 * navigator. Scroll state changes are dropped.
 */
package indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Passes a ViewPager's page events to a PageIndicator.
 */
public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    public final PageIndicator indicator;

    public IndicatorPageListener(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
