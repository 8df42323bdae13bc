package app.net;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the main looper, where network and download callbacks are posted.
 */
public class MainThread {
    public static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
