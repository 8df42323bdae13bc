/*
 * Settings click that returns to the home page's wallet tab. It finishes the settings screen and
 * any home page held in FenneBexManager.guideHomeRef, then clears that reference. It then starts a
 * new GuideHomePageActivity with NEW_TASK and CLEAR_TOP and "extra_tab" set to "wallet", and logs
 * an event.
 */
package app.wallet;

import android.content.Intent;
import android.view.View;

import com.beldetia.emosdk.EmoSdkManager;

import app.fennebex.FenneBexManager;

public class SettingsKkyJumpListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    public SettingsKkyJumpListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        this.settingsActivity.activity.finish();
        // Both checks are needed: the reference itself may be null, or it may no longer hold an
        // activity.
        if (FenneBexManager.guideHomeRef != null && FenneBexManager.guideHomeRef.get() != null) {
            ((HomepageActivity) FenneBexManager.guideHomeRef.get()).activity.finish();
            FenneBexManager.guideHomeRef.clear();
        }
        Intent intent = FenneBexManager.createIntent(this.settingsActivity.activity, "GuideHomePageActivity");
        // If no intent can be built, the screens are still finished and the event is still logged.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_tab", "wallet");
            this.settingsActivity.activity.startActivity(intent);
        }
        EmoSdkManager.traceEvent("setting_kky_jump");
    }
}
