/*
 * A FrameLayout that holds a ViewPager of banner images and advances it automatically. setData
 * creates the adapter, adds a circle indicator only when the list has more than one item, and
 * jumps to a page near the middle of the large page range. It then starts autoScrollTask, which
 * moves one page forward and reposts itself every delay milliseconds. Attaching to the window
 * restarts the task and detaching stops it. The click listener and corner radius are passed to the
 * adapter if it exists; otherwise setData applies them when it creates the adapter.
 */
package ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.log.Logger;
import app.util.CommonUtils;

import indicator.IndicatorPageListener;
import indicator.PageIndicator;
import navigator.CircleNavigator;

import java.util.List;

public class BannerView extends FrameLayout {
    public ViewPager viewPager;
    public BannerPagerAdapter adapter;
    public PageIndicator indicator;
    public BannerClickListener clickListener;
    /**
     * In milliseconds. The task reads the field at each repost, so setDelay takes effect from the
     * next step.
     */
    public long delay = 3000;
    public int radiusCorner;

    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Moves one virtual page forward, and the adapter's modulo wraps it around the items.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            viewPager.postDelayed(this, delay);
        }
    };

    public BannerView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public final void initView(Context context) {
        viewPager = new ViewPager(context);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again what onDetachedFromWindow stopped, as one task.
        if (adapter != null && adapter.items.size() > 1) {
            viewPager.removeCallbacks(autoScrollTask);
            viewPager.postDelayed(autoScrollTask, delay);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting task so it does not keep running while the view is detached.
        viewPager.removeCallbacks(autoScrollTask);
    }

    public void setBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
        if (adapter != null) {
            adapter.clickListener = clickListener;
        }

    }

    public void setData(List<? extends BannerItem> items) {
        if (adapter == null) {
            Logger.logWarn("setData ");
            adapter = new BannerPagerAdapter(getContext(), items, clickListener);
            adapter.radiusCorner = radiusCorner;
            viewPager.setAdapter(adapter);

            if (items.size() > 1 && indicator == null) {
                Logger.logWarn("new MagicIndicator");
                indicator = new PageIndicator(getContext());
                Logger.logWarn("new MagicIndicator end");
                LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(getContext(), 10));
                addView(indicator, layoutParams);

                Logger.logWarn("new CircleNavigator ");
                CircleNavigator navigator = new CircleNavigator(getContext());
                Logger.logWarn("new CircleNavigator end");
                // The indicator gets one circle per item, and IndicatorPageListener keeps it in
                // step with the pager's page changes.
                navigator.setCircleCount(items.size());
                navigator.setCircleColor(Color.WHITE);
                indicator.setNavigator(navigator);

                viewPager.addOnPageChangeListener(new IndicatorPageListener(indicator));
            }
            Logger.logWarn("magicIndicator ");
        }

        adapter.notifyDataSetChanged();
        // 开始轮播
        if (items.size() > 1) {
            // Starts mid-range on a multiple of the item count, so it shows item 0 with room to
            // scroll both ways. With 5 items: 2147483647/5=429496729, /2=214748364, *5=1073741820.
            viewPager.setCurrentItem(Integer.MAX_VALUE / items.size() / 2 * items.size());
            // A task posted by an earlier call is removed first, so one task drives the pager.
            viewPager.removeCallbacks(autoScrollTask);
            viewPager.postDelayed(autoScrollTask, delay);
        }
        Logger.logWarn("setData  end");

    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setRadiusCorner(int radiusDpCorner) {
        this.radiusCorner = radiusDpCorner;
        if (adapter != null) {
            // Images loaded after this use the new radius.
            adapter.radiusCorner = radiusDpCorner;
        }
    }
}
