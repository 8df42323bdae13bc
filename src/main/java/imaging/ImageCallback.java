package imaging;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told on the main thread how a load ended.
 */
public interface ImageCallback {
    void onComplete(String imageUri, View view, Bitmap bitmap);

    void onFailed(String imageUri, View view, ErrorType type, Throwable cause);

    void onCancelled(String imageUri, View view);
}
