/*
 * Moves the home fragment's banner pager back one page with a smooth scroll, turning on scaling in
 * the shadow transformer first. On the first page, ViewPager clamps the target to 0, so the
 * position does not change.
 */
package app.wallet;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PrevPageClickListener implements View.OnClickListener {
    public final HomeFragment host;

    public PrevPageClickListener(HomeFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        host.shadowTransformer.setScalingEnabled(true);
        ViewPager pager = host.bannerPager;
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }
}
