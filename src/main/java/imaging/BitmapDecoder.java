package imaging;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Decodes the image of a request, or returns null when it cannot be decoded.
 */
public interface BitmapDecoder {
    Bitmap decode(ImageRequest request) throws IOException;
}
