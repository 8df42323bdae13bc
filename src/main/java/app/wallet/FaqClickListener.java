/*
 * Opens the FAQ list screen from settings, passing the uhi_faqs string as the screen title extra.
 */
package app.wallet;

import android.content.Intent;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.bridge.ResourceLoader;
import app.fennebex.FenneBexManager;

public class FaqClickListener implements View.OnClickListener {

    public final SettingsActivity settingsActivity;

    public FaqClickListener(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = FenneBexManager.createIntent(
                settingsActivity.activity, "FaqListActivity");
        // FenneBexManager.createIntent can return null; then the click does nothing at all, and
        // the trace event is only logged after the activity has been started.
        if (intent != null) {
            intent.putExtra("extra_title",
                    ResourceLoader.getString("uhi_faqs"));
            settingsActivity.activity.startActivity(intent);
            EmoSdkManager.traceEvent("setting_faq_jump");
        }
    }
}
