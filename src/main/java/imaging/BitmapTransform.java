package imaging;

import android.graphics.Bitmap;

/**
 * Turns a loaded bitmap into the one that is cached or shown.
 */
public interface BitmapTransform {
    Bitmap transform(Bitmap source);
}
