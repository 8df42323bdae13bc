/*
 * Switches to the home tab: marks the home label selected and the other three not, then shows the
 * home fragment and hides wallet, task and referrals.
 */
package app.wallet;

import android.view.View;

public class HomeTabClickListener implements View.OnClickListener {
    public final HomepageActivity owner;

    public HomeTabClickListener(HomepageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.homeTab.setSelected(true);
        owner.walletTab.setSelected(false);
        owner.taskTab.setSelected(false);
        owner.referralsTab.setSelected(false);
        owner.showFragments(owner.homeFragment, owner.walletFragment, owner.taskFragment, owner.referralsFragment);
    }
}
