package ui.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Enlarges the card in front while the carousel scrolls: the current page's view grows by up to a
 * tenth, handing the size over to the next page as it comes in. Scaling is off until enabled.
 */
public class ShadowTransformer implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
    public static final float MAX_SCALE_GAIN = 0.1f;

    public final ViewPager viewPager;
    public final OfferSource source;
    public boolean scalingEnabled;

    public ShadowTransformer(ViewPager viewPager, OfferSource source) {
        this.viewPager = viewPager;
        this.source = source;
        viewPager.addOnPageChangeListener(this);
    }

    public void setScalingEnabled(boolean enabled) {
        scalingEnabled = enabled;
    }

    /**
     * The pages are scaled through the source's views in onPageScrolled; as the pager's
     * transformer it draws the pages in reverse order.
     */
    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A transformer made for an adapter the pager no longer shows leaves the pages alone.
        if (!scalingEnabled || viewPager.getAdapter() != source) {
            return;
        }
        scale(position, 1f + MAX_SCALE_GAIN * (1f - positionOffset));
        if (position + 1 < source.getCount()) {
            scale(position + 1, 1f + MAX_SCALE_GAIN * positionOffset);
        }
    }

    public void scale(int position, float scale) {
        View view = source.getView(position);
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
