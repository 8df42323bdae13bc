/*
 * Animation listener for the withdraw screen. When an animation ends, it sets the host's
 * amountLine background back to a fixed colour. Start and repeat events are ignored.
 */
package app.wallet;

import android.graphics.Color;
import android.view.animation.Animation;

public class ColorResetAnimationListener implements Animation.AnimationListener {
    public final WithdrawActivity host;

    public ColorResetAnimationListener(WithdrawActivity activity) {
        this.host = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        host.amountLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
    }
}
