package app.wallet;

import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.bridge.ResourceLoader;
import app.promo.HowToPlayDialog;

public class RulesClickListener implements View.OnClickListener {

    public final SettingsActivity settingsActivity;

    public RulesClickListener(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    /**
     * Each click builds a new dialog and keeps it in howToPlayDialog. Its title is set after
     * show().
     */
    @Override
    public void onClick(View v) {
        (settingsActivity.howToPlayDialog = new HowToPlayDialog(settingsActivity.activity, settingsActivity.rulesJson)).show();
        String title = ResourceLoader.getString("uhi_str_rules");

        settingsActivity.howToPlayDialog.titleView.setText(title);
        EmoSdkManager.traceEvent("setting_play_jump");
    }
}
