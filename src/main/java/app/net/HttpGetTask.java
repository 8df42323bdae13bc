/*
 * Performs a blocking GET on the calling thread, reads the whole body as UTF-8 and posts the
 * result to callback on the main looper. A non-200 status or any thrown error yields an empty
 * string, which JsonResultHandler turns into onError(-1, ""). With encrypt set, the request
 * carries x-ts-ver: 1 and a 200 body passes through CommonUtils.decryptResponse.
 */
package app.net;

import android.util.Log;

import com.beldetia.emosdk.inter.EmoBaseLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import app.log.Logger;
import app.util.CommonUtils;

/**
 * GET counterpart of HttpPostTask: the body (decrypted when encrypt is set) or "" goes to the
 * callback on the main thread.
 */
public class HttpGetTask implements Runnable {
    public final StringCallback callback;
    public final boolean encrypt;
    public final Map headers;
    public final String url;

    public HttpGetTask(String url, Map headers, boolean encrypt, StringCallback callback) {
        this.url = url;
        this.headers = headers;
        this.encrypt = encrypt;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        String result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            if (encrypt) {
                connection.setRequestProperty("x-ts-ver", "1");
            }
            // headers must not be null, because isEmpty is called on it directly.
            if (!headers.isEmpty()) {
                // The map is raw, so names and values are cast to String. A value of another type
                // throws ClassCastException, which the catch turns into an empty result.
                for (String name : (Set<String>) headers.keySet()) {
                    connection.setRequestProperty(name, (String) headers.get(name));
                }
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // For statuses of 400 and above, getInputStream throws IOException, so those end in
            // the catch with an empty result.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Each read takes at most 10240 bytes, so a 25 KB body needs at least three reads
            // before -1 ends the loop.
            byte[] chunk = new byte[10240];
            while (true) {
                int read = inputStream.read(chunk);
                if (read == -1) {
                    break;
                }
                buffer.write(chunk, 0, read);
            }
            inputStream.close();
            result = new String(buffer.toByteArray(), "UTF-8");
            // For any other non-200 code, such as 204 or a 3xx, the body read above is dropped and
            // the callback gets "".
            if (responseCode != 200) {
                result = "";
            } else {
                if (encrypt) {
                    result = CommonUtils.decryptResponse(connection, result);
                }
                Logger.logInfo("doGet \n" + url + "\nheader:" + headers + "\nresult=" + result);
            }
        } catch (Throwable e) {
            EmoBaseLog.e("EmoBaseHttpUtil-doGet:" + e.getMessage());
            Logger.logError("EmoBaseHttpUtil-doGetError:" + url + ":\n" + Log.getStackTraceString(e));
            result = "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // result is not final, so it is copied into a final local for the posted Runnable.
        final String finalResult = result;
        Runnable notifyCallback = new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed: the request still runs, but nothing is delivered.
                if (callback != null) {
                    callback.onResult(finalResult);
                }
            }
        };
        synchronized (MainThread.class) {
            MainThread.getMainHandler().post(notifyCallback);
        }
    }
}
