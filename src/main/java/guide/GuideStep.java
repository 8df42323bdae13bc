package guide;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One part of a guide overlay.
 */
public interface GuideStep {
    /**
     * Builds this part's view, with FrameLayout.LayoutParams that place it against target (the
     * highlighted view's bounds inside the overlay).
     */
    View createView(LayoutInflater inflater, Rect target);
}
