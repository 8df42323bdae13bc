package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.net.PrefsStore;
import app.promo.InterstitialDialog;

/**
 * Switches the home screen to the wallet tab, first showing an interstitial when
 * shouldShowInterstitial allows it.
 */
public class WalletClickListener implements View.OnClickListener {
    public final HomepageActivity wallet;

    public WalletClickListener(HomepageActivity wallet) {
        this.wallet = wallet;
    }

    @Override
    public void onClick(View v) {
        EmoSdkManager.traceEvent("wallet_click");

        if (this.wallet.shouldShowInterstitial()) {
            // Not cancelable, so the user cannot dismiss it with back.
            InterstitialDialog interstitialDialog = new InterstitialDialog(this.wallet.activity, "enterWallet");
            interstitialDialog.setCancelable(false);
            interstitialDialog.show();
            // The show time is stored under "last_show_wallet_inter_dialog".
            PrefsStore.putLong("last_show_wallet_inter_dialog", System.currentTimeMillis());
        }

        // Only the wallet tab is marked selected.
        this.wallet.walletTab.setSelected(true);
        this.wallet.homeTab.setSelected(false);
        this.wallet.taskTab.setSelected(false);
        this.wallet.referralsTab.setSelected(false);
        this.wallet.showFragments(this.wallet.walletFragment, this.wallet.homeFragment, this.wallet.taskFragment, this.wallet.referralsFragment);
        // Called on every tap, even when the wallet tab was already showing.
        this.wallet.walletFragment.onResume();
    }
}
