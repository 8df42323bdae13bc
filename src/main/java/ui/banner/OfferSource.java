package ui.banner;

import android.view.View;

/**
 * The pages of a carousel that a ShadowTransformer scales: the view shown at a pager position
 * (null when that page is gone) and the page count.
 */
public interface OfferSource {
    View getView(int position);

    int getCount();
}
