/*
 * Opens a tapped wallet banner's link after passing it through appendInviterParam with the tag
 * banner_wallet, then logs the event wallet_banner_click_ve2.
 */
package app.wallet;

import com.beldetia.emosdk.EmoSdkManager;

import app.util.CommonUtils;
import ui.banner.BannerClickListener;
import ui.banner.BannerItem;

public class BannerClickListener2 implements BannerClickListener {

    public BannerClickListener2(WalletFragment walletFragment) {
    }

    @Override
    public void onBannerClick(BannerItem bannerItem) {
        CommonUtils.openUrl(CommonUtils.appendInviterParam(bannerItem.linkUrl, "banner_wallet"));
        EmoSdkManager.traceEvent("wallet_banner_click_ve2");
    }
}
