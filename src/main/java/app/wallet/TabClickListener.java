/*
 * Selects the task tab on the home page. It traces "task_click", marks the task tab selected and
 * the other three tabs unselected, and calls showFragments with the task fragment first. It then
 * calls the task fragment's onResume directly.
 */
package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

public class TabClickListener implements View.OnClickListener {
    public final HomepageActivity host;

    public TabClickListener(HomepageActivity activity) {
        this.host = activity;
    }

    @Override
    public void onClick(View v) {
        EmoSdkManager.traceEvent("task_click");
        host.taskTab.setSelected(true);
        host.walletTab.setSelected(false);
        host.homeTab.setSelected(false);
        host.referralsTab.setSelected(false);
        host.showFragments(host.taskFragment, host.walletFragment, host.homeFragment, host.referralsFragment);
        host.taskFragment.onResume();
    }
}
