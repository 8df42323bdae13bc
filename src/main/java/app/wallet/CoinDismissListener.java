/*
 * When a dialog is dismissed, plays a coin sound and launches a coin particle effect for the host
 * HomeFragment. The sound player is created lazily and stored on the host, so later dismissals
 * reuse it. The new CoinEffectView is stored on the host as coinAnimator. It is configured with
 * initializers and a fade step, then sent toward the wallet balance text.
 */
package app.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.animation.AnticipateInterpolator;

import app.bridge.ResourceLoader;
import app.effect.CoinEffectView;
import particles.PolarInitializer;
import particles.ScaleInitializer;
import particles.SpeedInitializer;
import particles.modifier.AlphaAnimation2;

public class CoinDismissListener implements DialogInterface.OnDismissListener {

    public final HomeFragment host;

    public CoinDismissListener(HomeFragment fragment) {
        host = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // A zero id skips the sound, but the effect below still runs.
        int rawId = ResourceLoader.getRawId("coin4");
        if (rawId != 0) {

            MediaPlayer mediaPlayer = host.coinSoundPlayer;
            // A player that is still playing is left alone, so quick repeat dismissals do not
            // restart the clip.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {

                if (host.coinSoundPlayer == null) {

                    host.coinSoundPlayer = MediaPlayer.create(host.getActivity(), rawId);
                }

                host.coinSoundPlayer.start();
            }
        }

        Activity activity = host.getActivity();
        int drawableId = ResourceLoader.getDrawableId("icon_coin_task_frag");
        Resources resources = activity.getResources();

        Drawable drawable = resources.getDrawable(drawableId);
        // Each dismissal builds a fresh CoinEffectView and replaces the one held in
        // host.coinAnimator.
        host.coinAnimator = new CoinEffectView(activity, 200, drawable, 1500L, android.R.id.content);

        host.coinAnimator.initializers.add(new ScaleInitializer(2.0f, 4.0f));

        host.coinAnimator.emit(0.07f, 0.36f, 0, 360);
        host.coinAnimator.initializers.add(new SpeedInitializer(0.0f, 360.0f));
        host.coinAnimator.initializers.add(new PolarInitializer(0.00013f, 0.00013f, 360, 360));

        // Fade out during the last 200 ms of the effect
        host.coinAnimator.animationSteps.add(new AlphaAnimation2(255, 0, host.coinAnimator.duration - 200L, host.coinAnimator.duration, new AnticipateInterpolator()));

        host.coinAnimator.flyTo(host.walletBalanceText, 200L, new AnticipateInterpolator());
        host.coinAnimator.startAfter(host.coinView, 100);
    }
}
