/*
 * On click, opens the game history list screen from the settings screen's activity and records a
 * trace event.
 */
package app.wallet;

import android.content.Intent;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.fennebex.FenneBexManager;

public class HistoryClickListener2 implements View.OnClickListener {

    public final SettingsActivity host;

    public HistoryClickListener2(SettingsActivity settingsActivity) {
        host = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = FenneBexManager.createIntent(host.activity, "GameHistoryListActivity");
        // A null intent means nothing opens and no event is traced.
        if (intent != null) {

            host.activity.startActivity(intent);
            EmoSdkManager.traceEvent("setting_history_jump");
        }
    }
}
