/*
 * Builds a full-screen overlay on the activity's decor view. show converts the target view's
 * bounds into the overlay's coordinates and uses that rectangle twice: as DimLayout's clear hole,
 * and as the anchor each step places its view against. It then adds the overlay and starts the
 * callback's animations. Whether overlay has a parent marks the guide as showing: show does
 * nothing while it has one, and dismiss does nothing otherwise. A tap anywhere on the overlay
 * dismisses it.
 */
package guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callback.GuideCallback;

/**
 * Dims the activity except for the target view, shows the steps' views over it, and closes on a
 * tap. The callback plays its animations when shown and clears them when dismissed.
 */
public class ShareGuide {
    public GuideStep[] steps;
    public GuideConfig config;
    public GuideCallback callback;
    public FrameLayout overlay;

    public void show(Activity activity) {
        if (activity == null || (overlay != null && overlay.getParent() != null)) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] rootPos = new int[2];
        int[] targetPos = new int[2];
        // Both positions are in window coordinates, so subtracting the decor's gives coordinates
        // inside the overlay, which fills the decor. A 200x80 target at (40,900) with the decor at
        // (0,0) gives the hole (40,900)-(240,980).
        root.getLocationInWindow(rootPos);
        View target = config.targetView;
        // config and its targetView must be set and laid out; an unlaid view has size 0 and leaves
        // an empty hole.
        target.getLocationInWindow(targetPos);
        Rect hole = new Rect(targetPos[0] - rootPos[0], targetPos[1] - rootPos[1],
                targetPos[0] - rootPos[0] + target.getWidth(), targetPos[1] - rootPos[1] + target.getHeight());

        overlay = new DimLayout(activity, hole, config.alpha);
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (steps != null) {
            for (GuideStep step : steps) {
                View view = step.createView(inflater, hole);
                if (view != null) {
                    overlay.addView(view);
                }
            }
        }
        // Being clickable makes the overlay take every tap, so touches do not reach the activity
        // underneath, and any tap closes the guide.
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added after the steps' views so that its first draw already includes them.
        root.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.playAnimations();
        }
    }

    public void dismiss() {
        // Calling dismiss twice, or before show, does nothing.
        if (overlay == null || overlay.getParent() == null) {
            return;
        }
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (callback != null) {
            callback.clearAnimations();
        }
    }

    /** Black at the given alpha, with a clear hole over the highlighted view. */
    public static class DimLayout extends FrameLayout {
        public final Rect hole;
        public final int alpha;
        public final Paint clearPaint = new Paint();

        public DimLayout(Context context, Rect hole, int alpha) {
            super(context);
            this.hole = hole;
            this.alpha = alpha;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // FrameLayout skips onDraw by default; without this line neither the dim nor the hole
            // would be painted.
            setWillNotDraw(false);
            // The hole needs its own layer, or CLEAR would punch through to the window.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Paints the whole overlay first, then CLEAR zeroes the hole's pixels, so the target
            // shows through undimmed.
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.drawRect(hole, clearPaint);
        }
    }
}
