/*
 * Stores streamed data as files in a cache directory, falling back to a second directory when the
 * first cannot be created. Each key's file name comes from fileNameGenerator. getFile and save
 * both go through resolveFile, so they agree on a key's path, and save writes a ".tmp" sibling
 * before renaming it into place.
 */
package image.cache;

import android.graphics.Bitmap;

import app.util.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import progress.ProgressListener;

/**
 * Files are named by the fileNameGenerator. The start's FileNameGenerator uses key.hashCode() in
 * decimal, for example "a" gives "97", so keys with equal hashes share one file.
 */
public abstract class BaseFileCache implements FileCache {  //默认情况下是png格式
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    public final File cacheDir;
    /**
     * May be null, in which case only cacheDir is ever tried.
     */
    public final File fallbackDir;
    public final CacheNameGenerator fileNameGenerator;

    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;

    /**
     * Only cacheDir and fileNameGenerator are required; a null for either throws
     * IllegalArgumentException.
     */
    public BaseFileCache(File cacheDir, File fallbackDir, CacheNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.cacheDir = cacheDir;
        this.fallbackDir = fallbackDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getFile(String key) {
        return resolveFile(key);
    }

    @Override
    public boolean save(String key, InputStream inputStream, ProgressListener listener) throws IOException {
        File file = resolveFile(key);
        // If the generated name is "97", the data first goes to "97.tmp" in the same directory.
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        boolean saved = false;
        // the stream is written to a temporary file first and only renamed on success
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile), 32768);
            try {
                saved = CommonUtils.copyStream(inputStream, bufferedOutputStream, listener, 32768);
            } finally {
                CommonUtils.closeQuietly(bufferedOutputStream);
            }
        } finally {
            // A copy stopped through the listener and a failed rename both leave saved false, and
            // the partial temp file is deleted; an exception from copyStream also lands here with
            // saved false.
            if (saved && !tmpFile.renameTo(file)) {
                saved = false;
            }
            if (!saved) {
                tmpFile.delete();
            }
        }
        return saved;
    }

    public File resolveFile(String key) {
        String fileName = fileNameGenerator.generate(key);
        File dir = this.cacheDir;
        // If neither directory exists or can be created, the path still points into cacheDir, so
        // writing to it fails with an IOException from FileOutputStream.
        if (dir.exists() || this.cacheDir.mkdirs()) {
            dir = this.cacheDir;
        } else {
            File fallback = this.fallbackDir;
            if (fallback != null && (fallback.exists() || this.fallbackDir.mkdirs())) {
                dir = this.fallbackDir;
            }
        }
        return new File(dir, fileName);
    }
}
