package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

public class KkyboxTaskClickListener implements View.OnClickListener {
    public final TaskFragment taskFragment;

    public KkyboxTaskClickListener(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;
    }

    @Override
    public void onClick(View v) {
        EmoSdkManager.traceEvent("task_kkybox_click");
        // setupTabs sets walletListener to the HomepageActivity, and this cast relies on that.
        // The wallet interstitial check still applies.
        if (taskFragment.walletListener != null) {
            ((HomepageActivity) taskFragment.walletListener).onWalletTabSelected();
        }
    }
}
