package image.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import progress.ProgressListener;

/**
 * Cache file in file system
 *
 */
public interface FileCache {  //文件缓存
    /**
     * Returns file object (not null) which can correspond to incoming URL (may be not exists yet)
     */
    File getFile(String url);

    /**
     * Saves incoming image stream into file.
     *
     * @param imageUri    Original image URI
     * @param imageStream Incoming stream
     * @param listener    Listener for saving progress.
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if
     * save failed or saving was stopped.
     * @throws IOException
     */
    boolean save(String imageUri, InputStream imageStream, ProgressListener listener) throws IOException;
}
