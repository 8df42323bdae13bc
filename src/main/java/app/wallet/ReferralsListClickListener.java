/*
 * Opens the full referrals list screen from a referral fragment, passing the fragment's last
 * response and the earning fixed when the listener was made. Nothing happens when the fragment is
 * detached from its activity or no intent can be created.
 */
package app.wallet;

import android.content.Intent;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.fennebex.FenneBexManager;

public class ReferralsListClickListener implements View.OnClickListener {
    public final ReferralFragment referralsFragment;
    /**
     * Captured at construction, so a later change in earnings needs a new listener.
     */
    public final double earning;

    public ReferralsListClickListener(ReferralFragment referralsFragment, double earning) {
        this.referralsFragment = referralsFragment;
        this.earning = earning;
    }

    @Override
    public void onClick(View v) {
        if (referralsFragment.getActivity() != null) {
            EmoSdkManager.traceEvent("click_referrals_all");
            Intent intent = FenneBexManager.createIntent(referralsFragment.getActivity(), "ReferralsListActivity");
            if (intent != null) {
                intent.putExtra("extra_referrals_list", referralsFragment.lastResponse);
                intent.putExtra("extra_earning", earning);
                referralsFragment.getActivity().startActivity(intent);
            }
        }
    }
}
