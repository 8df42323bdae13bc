/*
 * Sends one JSON POST on whatever thread runs it and hands the response text to a callback through
 * the handler from MainThread. run() optionally AES-encrypts the parameters into a single field,
 * opens the connection with fixed timeouts and headers, writes the body, reads and un-gzips the
 * reply, and decrypts it when encryption was requested. Any failure or a status other than 200
 * turns the result into an empty string, so the callback gets either the body or empty text.
 */
package app.net;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.beldetia.emosdk.inter.EmoBaseLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

import org.json.JSONObject;

import app.log.Logger;
import app.util.CommonUtils;

public class HttpPostTask implements Runnable {
    /**
     * May be null; then the result is dropped without notice.
     */
    public final StringCallback callback;
    /**
     * Controls both request encryption, with its x-ts-ver header, and decryption of a 200
     * response.
     */
    public final boolean encrypt;
    /**
     * Raw map whose keys and values are cast to String when applied; a null map throws inside run
     * and yields an empty result.
     */
    public final Map headers;
    public final JSONObject params;
    public final String url;

    public HttpPostTask(String url, Map headers, JSONObject params, boolean encrypt, StringCallback callback) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.encrypt = encrypt;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        OutputStream stream = null;
        String result;
        try {
            JSONObject sent = params;
            if (encrypt) {
                String body = params.toString();
                if (!TextUtils.isEmpty(body)) {
                    // Key and IV come from CipherKeys, and the ciphertext is Base64 without line
                    // breaks so it fits in a JSON string. JSONObject text is at least {}, so the
                    // body is never empty and is always encrypted.
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, CipherKeys.key, CipherKeys.iv);
                    body = Base64.encodeToString(cipher.doFinal(body.getBytes("UTF-8")), Base64.NO_WRAP);
                }
                // Only the encrypted copy goes out; the server reads the fields from refp alone.
                sent = new JSONObject().put("refp", body);
            }
            // Uses the platform default charset, UTF-8 on Android; this byte count is what
            // Content-Length reports.
            byte[] bytes = sent.toString().getBytes();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            if (encrypt) {
                connection.setRequestProperty("x-ts-ver", "1");
            }
            // Caller headers are applied after Content-Type and x-ts-ver, so they can replace
            // those, but Accept-Encoding and Content-Length are set afterwards and override any
            // caller value.
            if (!headers.isEmpty()) {
                for (String name : (Set<String>) headers.keySet()) {
                    connection.setRequestProperty(name, (String) headers.get(name));
                }
            }
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            connection.connect();
            stream = connection.getOutputStream();
            stream.write(bytes, 0, bytes.length);
            // The status is read before the body; for 4xx and 5xx statuses getInputStream throws,
            // and the catch turns that into an empty result.
            int responseCode = connection.getResponseCode();
            InputStream inputStream = connection.getInputStream();
            // Accept-Encoding set by hand turns off transparent decompression, so a gzip body is unpacked here.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                inputStream = new GZIPInputStream(inputStream);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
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
            // Only exactly 200 counts as success; other 2xx bodies are read and then discarded.
            if (responseCode != 200) {
                result = "";
            } else {
                if (encrypt) {
                    // Decryption receives the open connection as well as the body text, so it runs
                    // before the finally block disconnects.
                    result = CommonUtils.decryptResponse(connection, result);
                }
                Logger.logInfo("doPost \n" + url + "\nheader:" + headers + "\nparams\uff1a" + params + "\nresult=" + result);
            }
        } catch (Throwable e) {
            EmoBaseLog.e("EmoBaseHttpUtil-doPost:" + e.getMessage());
            Logger.logError("EmoBaseHttpUtil-doPostError:" + url + ":\n" + Log.getStackTraceString(e));
            result = "";
        } finally {
            // Close and disconnect errors are only logged and do not change the result already
            // chosen.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                EmoBaseLog.e("EmoBaseHttpUtil-doPost2:" + e.getMessage());
                Logger.logError("EmoBaseHttpUtil-doPostError2:" + url + ":\n" + Log.getStackTraceString(e));
            }
        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final String finalResult = result;
        Runnable notifyCallback = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(finalResult);
                }
            }
        };
        // The callback is posted, not run, so it executes later on the handler's thread rather
        // than inside run(); the handler is fetched while holding the MainThread class lock.
        synchronized (MainThread.class) {
            MainThread.getMainHandler().post(notifyCallback);
        }
    }
}
