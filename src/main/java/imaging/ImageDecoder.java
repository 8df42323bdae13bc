package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.log.Logger;
import app.util.CommonUtils;

/**
 * Reads the whole stream, then decodes it subsampled by the largest power of two that still keeps
 * the target size covered (CROP) or the whole image at the target size (FIT_INSIDE).
 */
public class ImageDecoder implements BitmapDecoder {
    public final boolean loggingEnabled;

    public ImageDecoder(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    @Override
    public Bitmap decode(ImageRequest request) throws IOException {
        InputStream stream = request.fetcher.fetch(request.uri, request.options.fetchExtras);
        if (stream == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            CommonUtils.copyStream(stream, buffer, null, 32768);
        } finally {
            CommonUtils.closeQuietly(stream);
        }
        byte[] data = buffer.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, request.targetSize, request.scaleMode);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (loggingEnabled) {
            Logger.logInfo("ImageDecoder " + request.cacheKey + " " + options.outWidth + "x" + options.outHeight
                    + " sample " + options.inSampleSize + (bitmap == null ? " failed" : ""));
        }
        return bitmap;
    }

    /**
     * A 1000x500 image for 200x200 gives 2 with CROP (500x250 still covers 200x200) and 4 with
     * FIT_INSIDE (250x125 still fills the 200 width).
     */
    public static int sampleSize(int width, int height, ImageSize target, ScaleMode scaleMode) {
        if (target == null || target.width <= 0 || target.height <= 0 || width <= 0 || height <= 0) {
            return 1;
        }
        float widthRatio = (float) width / target.width;
        float heightRatio = (float) height / target.height;
        float limit = scaleMode == ScaleMode.FIT_INSIDE ? Math.max(widthRatio, heightRatio)
                : Math.min(widthRatio, heightRatio);
        int sample = 1;
        while (sample * 2 <= limit) {
            sample *= 2;
        }
        return sample;
    }
}
