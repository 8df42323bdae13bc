package indicatorapi;

import android.content.Context;

/**
 * Gives a CommonNavigator its tab count, titles and indicator (which may be null).
 */
public interface NavigatorAdapter {
    int getCount();

    IPagerTitleView createTitleView(Context context, int index);

    IPagerIndicator createIndicator(Context context);
}
