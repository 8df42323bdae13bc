package imaging;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream of an image URI.
 */
public interface ImageFetcher {

    /**
     * Returns the image's stream, or null when there is nothing to read.
     */
    InputStream fetch(String imageUri, Object extras) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file");

        public final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        public boolean belongsTo(String uri) {
            return uri != null && uri.toLowerCase(java.util.Locale.US).startsWith(prefix);
        }

        /**
         * "/a/b.png" gives "file:///a/b.png" for FILE.
         */
        public String wrap(String path) {
            return prefix + path;
        }

        public String crop(String uri) {
            return uri.substring(prefix.length());
        }
    }
}
