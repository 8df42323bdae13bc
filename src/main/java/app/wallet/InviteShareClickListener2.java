/*
 * Handles the referral page's share button by logging two share trace events, then sharing the app
 * with the fragment's defaultShareText through CommonUtils.shareApp, using the fragment's current
 * context.
 */
package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.util.CommonUtils;

public class InviteShareClickListener2 implements View.OnClickListener {

    public final ReferralFragment referralFragment;

    public InviteShareClickListener2(ReferralFragment fragment) {
        this.referralFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EmoSdkManager.traceEvent("invite_share_any_26");
        EmoSdkManager.traceEvent("invite_share_more_30");
        CommonUtils.shareApp(referralFragment.getContext(),
                referralFragment.defaultShareText);
    }
}
