/*
 * Shows images in an ImageView held weakly through DrawableTarget. Each setter looks the view up
 * again and does nothing once it has been collected, so a late result after the view is gone is
 * dropped.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows the image in an ImageView. Called on the main thread.
 */
public class ImageViewTarget extends DrawableTarget {

    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    public ImageView getView() {
        return (ImageView) viewRef.get();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        ImageView imageView = getView();
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        ImageView imageView = getView();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
