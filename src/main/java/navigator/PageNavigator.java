/*
 * Feeds PageIndicator instances the same selection and scroll calls a pager would make, for tabs
 * switched in code. selectPage records the new index and reports the selection to every indicator.
 * It then either reports the final position at once or runs a 150 ms animator that reports each
 * in-between position, then the end one.
 */
package navigator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import indicator.PageIndicator;

/**
 * Drives indicators for tabs that have no ViewPager: selectPage tells them the page, and with
 * animate slides them there from the page selected before.
 */
public class PageNavigator {
    public final List<PageIndicator> indicators = new ArrayList<>();
    public int lastIndex = -1;
    public ValueAnimator animator;

    public void selectPage(final int index, boolean animate) {
        // Selecting the current page again is ignored, so no slide restarts.
        if (index == lastIndex) {
            return;
        }
        if (animator != null) {
            // cancel() also ends the animator, so its end listener reports its own target index
            // once before the new slide begins.
            animator.cancel();
        }
        int from = lastIndex;
        lastIndex = index;
        for (PageIndicator indicator : indicators) {
            indicator.onPageSelected(index);
        }
        // The first selection (lastIndex -1) has nowhere to slide from, so it jumps straight
        // there.
        if (!animate || from < 0) {
            dispatchScrolled(index);
            return;
        }
        animator = ValueAnimator.ofFloat(from, index);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dispatchScrolled((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends on a whole index, which dispatchScrolled reports as that page with offset
                // 0.
                dispatchScrolled(index);
            }
        });
        animator.start();
    }

    /** 1.25 is page 1 scrolled a quarter of the way to page 2. */
    public void dispatchScrolled(float position) {
        // Floor keeps the page at or below the position even when sliding backward: from 3 to 1,
        // the value 2.4 is page 2 at offset 0.4.
        int page = (int) Math.floor(position);
        for (PageIndicator indicator : indicators) {
            indicator.onPageScrolled(page, position - page, 0);
        }
    }
}
