/*
 * Moves the home fragment's banner pager forward one page with animation, after first turning on
 * the shadow transformer's scaling.
 */
package app.wallet;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PagerNextClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public PagerNextClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.shadowTransformer.setScalingEnabled(true);
        ViewPager bannerPager = owner.bannerPager;
        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
    }
}
