package indicatorapi;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the tab titles of a CommonNavigator. Implementations are Views.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Each title's bounds, in order, in this view's coordinates.
     */
    void setTitleBounds(List<Rect> bounds);
}
