/*
 * Handles taps on a referral banner. A banner whose link URL is empty opens a video dialog, which
 * is stored in the fragment's videoDialog field. A banner with a link opens that URL with an
 * inviter parameter tagged "banner_referrals" appended, then traces a click event.
 */
package app.wallet;

import android.text.TextUtils;

import com.beldetia.emosdk.EmoSdkManager;

import app.dialog2.VideoDialog;
import app.util.CommonUtils;
import ui.banner.BannerItem;

public class BannerClickListener implements ui.banner.BannerClickListener {
    public final ReferralFragment host;

    public BannerClickListener(ReferralFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onBannerClick(BannerItem bannerItem) {
        if (TextUtils.isEmpty(bannerItem.linkUrl)) {
            (host.videoDialog = new VideoDialog(host.getActivity())).show();
        } else {
            CommonUtils.openUrl(CommonUtils.appendInviterParam(bannerItem.linkUrl, "banner_referrals"));
            EmoSdkManager.traceEvent("referrals_banner_click_ve2");
        }
    }
}
