/*
 * Downloads url into downloadPath on the calling thread. It then runs next after both success and
 * failure, so the chained FileCopyTask either moves the file or cleans up, and reports in either
 * case.
 */
package app.net;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.Logger;
import app.util.CommonUtils;

/**
 * Downloads url into downloadPath, then runs next, which moves the file into place and notifies.
 * A failure is handed to next as its errorMsg.
 */
public class FileDownloadTask implements Runnable {
    public final String url;
    public final String downloadPath;
    public final FileCopyTask next;

    public FileDownloadTask(String url, String downloadPath, FileCopyTask next) {
        this.url = url;
        this.downloadPath = downloadPath;
        this.next = next;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The timeouts are ten seconds to connect and twenty seconds between reads.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            int responseCode = connection.getResponseCode();
            // Any status other than 200 counts as a failure. The body is then not read and nothing
            // is written.
            if (responseCode != 200) {
                next.errorMsg = "download " + url + " failed: " + responseCode;
            } else {
                in = connection.getInputStream();
                out = new FileOutputStream(downloadPath);
                CommonUtils.copyStream(in, out, null, 10240);
            }
        } catch (Throwable e) {
            Logger.logError("FileDownloadTask " + url + ":\n" + Log.getStackTraceString(e));
            next.errorMsg = "download " + url + " failed: " + e.getMessage();
        } finally {
            // Both streams are closed before next.run, so the file is fully written before it is
            // renamed.
            CommonUtils.closeQuietly(in);
            CommonUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        next.run();
    }
}
