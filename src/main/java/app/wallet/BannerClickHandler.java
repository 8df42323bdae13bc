/*
 * Opens a clicked banner's link through CommonUtils.openUrl and ignores banners whose link is null
 * or empty; the constructor's fragment argument is not kept.
 */
package app.wallet;

import android.text.TextUtils;

import app.base.BaseFragment;
import app.util.CommonUtils;
import ui.banner.BannerClickListener;
import ui.banner.BannerItem;

public class BannerClickHandler implements BannerClickListener {
    @Override
    public void onBannerClick(BannerItem banner) {
        if (TextUtils.isEmpty(banner.linkUrl)) {
            return;
        }

        CommonUtils.openUrl(banner.linkUrl);
    }

    public BannerClickHandler(BaseFragment fragment) {}
}
