package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

/**
 * 点击邀请 Tab 的监听器
 */
public class ReferralsTabClickListener implements View.OnClickListener {
    /**
     * The referrals tab is selected and the other three are cleared, so only one tab shows as
     * active.
     */
    public final HomepageActivity referralFragment;

    public ReferralsTabClickListener(HomepageActivity referralFragment) {
        this.referralFragment = referralFragment;
    }

    @Override
    public void onClick(View view) {
        EmoSdkManager.traceEvent("referrals_click");
        referralFragment.referralsTab.setSelected(true);
        referralFragment.homeTab.setSelected(false);
        referralFragment.walletTab.setSelected(false);
        referralFragment.taskTab.setSelected(false);
        referralFragment.showFragments(referralFragment.referralsFragment,
                referralFragment.homeFragment, referralFragment.taskFragment,
                referralFragment.walletFragment);
    }
}
