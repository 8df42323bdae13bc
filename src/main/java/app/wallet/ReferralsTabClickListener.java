/*
 * Referrals tab click: it logs an event, marks only the referrals tab as selected and calls
 * showFragments.
 */
package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

/**
 * 点击邀请 Tab 的监听器
 */
public class ReferralsTabClickListener implements View.OnClickListener {
    public final HomepageActivity host;

    public ReferralsTabClickListener(HomepageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        EmoSdkManager.traceEvent("referrals_click");
        host.referralsTab.setSelected(true);
        host.homeTab.setSelected(false);
        host.walletTab.setSelected(false);
        host.taskTab.setSelected(false);
        // referralsFragment is passed first, followed by the three other page fragments.
        host.showFragments(host.referralsFragment,
                host.homeFragment, host.taskFragment,
                host.walletFragment);
    }
}
