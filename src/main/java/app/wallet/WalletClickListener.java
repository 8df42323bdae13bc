/*
 * Switches the home screen to the wallet tab. Each click records a wallet_click event and, when
 * the host says so, shows a non-cancelable interstitial for entering the wallet and stores the
 * time it was shown. It then marks only the wallet tab as selected, passes the four fragments to
 * showFragments with the wallet fragment first, and calls the wallet fragment's onResume.
 */
package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.net.PrefsStore;
import app.promo.InterstitialDialog;

public class WalletClickListener implements View.OnClickListener {
    public final HomepageActivity host;

    public WalletClickListener(HomepageActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        EmoSdkManager.traceEvent("wallet_click");

        if (this.host.shouldShowInterstitial()) {
            // setCancelable(false) keeps back and outside touches from dismissing the dialog.
            InterstitialDialog interstitialDialog = new InterstitialDialog(this.host.activity, "enterWallet");
            interstitialDialog.setCancelable(false);
            interstitialDialog.show();
            // The show time is saved in milliseconds under last_show_wallet_inter_dialog right
            // after the dialog opens.
            PrefsStore.putLong("last_show_wallet_inter_dialog", System.currentTimeMillis());
        }

        this.host.walletTab.setSelected(true);
        this.host.homeTab.setSelected(false);
        this.host.taskTab.setSelected(false);
        this.host.referralsTab.setSelected(false);
        this.host.showFragments(this.host.walletFragment, this.host.homeFragment, this.host.taskFragment, this.host.referralsFragment);
        // onResume is called directly so the wallet fragment refreshes on each tab click, not only
        // on lifecycle changes.
        this.host.walletFragment.onResume();
    }
}
