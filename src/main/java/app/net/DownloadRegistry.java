package app.net;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners of the downloads in flight, by key (the cache file name). FileCopyTask clears a key
 * and notifies its listeners when the download ends.
 */
public class DownloadRegistry {
    public static final Map<String, List<DownloadListener>> listenersByKey = new ConcurrentHashMap<>();

    public interface DownloadListener {
        void onSuccess(String absolutePath);

        void onFailure(String errorMsg);
    }
}
