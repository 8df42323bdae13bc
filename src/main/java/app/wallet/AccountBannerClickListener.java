/*
 * On a banner click, opens the banner's link URL with an inviter parameter tagged "banner_profile"
 * appended, then records the account_banner_click_ve2 event; the ProfileActivity passed in is not
 * kept.
 */
package app.wallet;

import com.beldetia.emosdk.EmoSdkManager;

import app.util.CommonUtils;
import ui.banner.BannerClickListener;
import ui.banner.BannerItem;

public class AccountBannerClickListener implements BannerClickListener {
    @Override
    public void onBannerClick(BannerItem bannerItem) {
        CommonUtils.openUrl(CommonUtils.appendInviterParam(bannerItem.linkUrl, "banner_profile"));
        EmoSdkManager.traceEvent("account_banner_click_ve2");
    }

    public AccountBannerClickListener(ProfileActivity profileActivity) {
    }
}
