/*
 * Dismiss handler for a TaskFragment's reward dialog. It plays the coin4 sound through the
 * fragment's MediaPlayer, then starts a coin particle burst that flies to the fragment's wallet
 * balance view. Both the player and the CoinEffectView are stored on the fragment, so the fragment
 * holds them after this returns.
 */
package app.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.animation.AnticipateInterpolator;

import app.bridge.ResourceLoader;
import app.effect.CoinEffectView;
import particles.PolarInitializer;
import particles.ScaleInitializer;
import particles.SpeedInitializer;
import particles.modifier.AlphaAnimation2;

public class CoinTaskDismissListener implements DialogInterface.OnDismissListener {
    public final TaskFragment coinTaskFragment;

    public CoinTaskDismissListener(TaskFragment fragment) {
        this.coinTaskFragment = fragment;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        int soundId = ResourceLoader.getRawId("coin4");
        // A raw id of 0 means the resource was not found, so no sound is played. The player is
        // created once and reused, and a sound that is still playing is not restarted.
        if (soundId != 0) {
            if (coinTaskFragment.player == null || !coinTaskFragment.player.isPlaying()) {
                if (coinTaskFragment.player == null) {
                    coinTaskFragment.player = MediaPlayer.create(coinTaskFragment.getActivity(), soundId);
                }
                coinTaskFragment.player.start();
            }
        }

        Activity context = coinTaskFragment.getActivity();
        int coinResId = ResourceLoader.getDrawableId("icon_coin_task_frag");
        // The coin image comes from the icon_coin_task_frag drawable, and the effect is given the
        // activity's android.R.id.content root id.
        Drawable coinDrawable = context.getResources().getDrawable(coinResId);

        coinTaskFragment.coinAnimator = new CoinEffectView(
                context,
                200,
                coinDrawable,
                1500,
                android.R.id.content
        );

        coinTaskFragment.coinAnimator.initializers.add(new ScaleInitializer(2.0F, 4.0F));
        coinTaskFragment.coinAnimator.emit(0.07F, 0.36F, 0, 360);
        coinTaskFragment.coinAnimator.initializers.add(new SpeedInitializer(0.0F, 360.0F));
        coinTaskFragment.coinAnimator.initializers.add(new PolarInitializer(0.00013F, 0.00013F, 360, 360));

        // Alpha runs from 255 to 0 between duration minus 200 and duration, so the fade always
        // covers the last 200 units whatever the duration is.
        coinTaskFragment.coinAnimator.animationSteps.add(
                new AlphaAnimation2(255, 0,
                        coinTaskFragment.coinAnimator.duration - 200,
                        coinTaskFragment.coinAnimator.duration,
                        new AnticipateInterpolator()
                )
        );

        // Coins fly to the wallet balance view
        coinTaskFragment.coinAnimator.flyTo(coinTaskFragment.walletBalanceView, 200, new AnticipateInterpolator());

        // The burst is started from the fragment's coinView after a delay of 100.
        coinTaskFragment.coinAnimator.startAfter(coinTaskFragment.coinView, 100);
    }
}
