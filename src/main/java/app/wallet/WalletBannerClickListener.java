/*
 * Withdraw-page banner click: it logs the link, opens it with the inviter parameter for source
 * "banner_withdraw" added, and records an analytics event.
 */
package app.wallet;

import com.beldetia.emosdk.EmoSdkManager;

import app.util.CommonUtils;
import app.log.Logger;
import ui.banner.BannerClickListener;
import ui.banner.BannerItem;

/**
 * 提现页轮播图的点击监听器
 */
public class WalletBannerClickListener implements BannerClickListener<BannerItem> {

    @Override
    public void onBannerClick(BannerItem bannerItem) {
        Logger.logWarn("点击事件" + bannerItem.linkUrl);
        CommonUtils.openUrl(CommonUtils.appendInviterParam(bannerItem.linkUrl, "banner_withdraw"));
        EmoSdkManager.traceEvent("wallet_banner_click2_ve2");
    }

    /**
     * The WithdrawActivity argument is accepted but not stored or used.
     */
    public WalletBannerClickListener(WithdrawActivity withdrawActivity) {
    }
}
