/*
 * Opens the game history list from the wallet tab. The intent comes from FenneBexManager and
 * carries the fragment's raw balance data as "extra_data"; it is started only when it is non-null.
 * The "click_history" event is traced even when no intent is built.
 */
package app.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.fennebex.FenneBexManager;

public class HistoryClickListener implements View.OnClickListener{
    public final WalletFragment host;

    public HistoryClickListener(WalletFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = host.getActivity();
        Intent intent = FenneBexManager.createIntent(context, "GameHistoryListActivity");
        if (intent != null) {
            intent.putExtra("extra_data", host.rawBalanceData);
            host.startActivity(intent);
        }
        EmoSdkManager.traceEvent("click_history");
    }
}
