/*
 * Handles a click on the home balance by logging a trace event and, only when the fragment has a
 * wallet listener, casting that listener to HomepageActivity and selecting its wallet tab.
 */
package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

public class BalanceClickListener implements View.OnClickListener {

    public final HomeFragment homeFragment;

    public BalanceClickListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EmoSdkManager.traceEvent("home_balance_click");
        if (homeFragment.walletListener != null) {
            ((HomepageActivity) homeFragment.walletListener).onWalletTabSelected();
        }
    }
}
