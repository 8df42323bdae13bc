/*
 * Opens an image URI as a buffered stream, choosing the source by scheme prefix. Http and https go
 * through HttpURLConnection with the configured timeouts, file URIs are read from disk, and every
 * other URI fails with an IOException.
 */
package imaging;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches http(s) URIs over HttpURLConnection and file:// URIs from the file system.
 */
public class ImageDownloader implements ImageFetcher {
    public final Context context;
    public final int connectTimeout;
    public final int readTimeout;

    public ImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream fetch(String imageUri, Object extras) throws IOException {
        // The scheme match ignores case, because belongsTo lowercases the URI first.
        if (Scheme.HTTP.belongsTo(imageUri) || Scheme.HTTPS.belongsTo(imageUri)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUri).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // getResponseCode performs the request. Only 200 is accepted, so a 204 or an
            // unfollowed redirect disconnects and fails here.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("Image request failed with HTTP " + code + ": " + imageUri);
            }
            // The caller must close the stream. ImageDecoder closes it quietly after copying it
            // into memory.
            return new BufferedInputStream(connection.getInputStream(), 32768);
        }
        if (Scheme.FILE.belongsTo(imageUri)) {
            return new BufferedInputStream(new FileInputStream(Scheme.FILE.crop(imageUri)), 32768);
        }
        // The extras argument is ignored. A null URI also ends here, because belongsTo returns
        // false for null.
        throw new IOException("Unsupported image URI: " + imageUri);
    }
}
