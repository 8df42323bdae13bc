package ui.banner;

import android.content.Context;

/**
 * The banner carousel under the name app.promo.BannerView uses (its own class name is taken there).
 */
public class Banner extends BannerView {
    public Banner(Context context) {
        super(context);
    }
}
