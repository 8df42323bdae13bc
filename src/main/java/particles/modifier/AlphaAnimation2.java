package particles.modifier;

import android.view.animation.Interpolator;

import effect.Particle;

/**
 * Fades a particle's alpha from one value to another between two points of its life.
 */
public class AlphaAnimation2 {
    private final int fromAlpha;
    private final int toAlpha;
    private final long startMillis;
    private final long endMillis;
    private final Interpolator interpolator;

    public AlphaAnimation2(int fromAlpha, int toAlpha, long startMillis, long endMillis, Interpolator interpolator) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.interpolator = interpolator;
    }

    /** Sets p.alpha for the time since the particle started: fromAlpha before start, toAlpha after end. */
    public void apply(Particle p, long millis) {
        if (millis < startMillis) {
            p.alpha = fromAlpha;
        } else if (millis >= endMillis) {
            p.alpha = toAlpha;
        } else {
            float fraction = interpolator.getInterpolation((millis - startMillis) * 1f / (endMillis - startMillis));
            // Interpolators that overshoot (e.g. AnticipateInterpolator) would leave 0..255.
            p.alpha = Math.max(0, Math.min(255, (int) (fromAlpha + (toAlpha - fromAlpha) * fraction)));
        }
    }
}
