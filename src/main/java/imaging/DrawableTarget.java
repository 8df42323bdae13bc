package imaging;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * A target that holds its view weakly and shows drawables in it. A collected view cancels the load.
 */
public abstract class DrawableTarget implements ImageTarget {
    public final Reference<View> viewRef;

    protected DrawableTarget(View view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * The view's identity, so every target made for one view has the same id.
     */
    @Override
    public int getId() {
        View view = viewRef.get();
        return view == null ? super.hashCode() : view.hashCode();
    }

    public abstract void setDrawable(Drawable drawable);
}
