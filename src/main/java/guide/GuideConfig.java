package guide;

import android.view.View;

/**
 * What a guide highlights, and how dark the rest of the screen gets (alpha 0..255).
 */
public class GuideConfig {
    public View targetView;
    public int alpha;
}
