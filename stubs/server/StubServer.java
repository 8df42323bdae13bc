// Stand-in for the game's backend (not the real server): HTTPS on 127.0.0.1:443 (or -Dserver.ip) for the code's
// api.*.example host names (mapped here by -Djdk.net.hosts.file), answered by Backend.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import app.log.Logger;
import app.net.CipherKeys;

/**
 * Decodes each request (query, "token" header, the POST body from its AES "refp") and writes
 * Backend's answer as plain JSON; a path Backend does not have gets 404, a request it cannot
 * read 400, both with an empty body.
 */
public class StubServer implements HttpHandler {
    /** The running server, kept where every Robolectric sandbox of the JVM finds it. */
    static final String SERVER_KEY = "server.StubServer";

    /**
     * Starts the stand-in once per JVM (key store from -Dserver.keystore) and points it at this
     * class loader's State, so a test of any Robolectric sandbox calls it before its requests.
     */
    public static synchronized void start() {
        try {
            HttpsServer server = (HttpsServer) System.getProperties().get(SERVER_KEY);
            if (server == null) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.p12"))) {
                    keyStore.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(keys.getKeyManagers(), null, null);
                server = HttpsServer.create(new InetSocketAddress(System.getProperty("server.ip", "127.0.0.1"), 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                // Started from a daemon thread, so its dispatcher never keeps the JVM alive.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.getProperties().put(SERVER_KEY, server);
            } else {
                server.removeContext("/");
                server.removeContext("/img/");
            }
            server.createContext("/", new StubServer());
            server.createContext("/img/", StubServer::image);
        } catch (Exception e) {
            throw new IllegalStateException("The server stand-in did not start", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer = null;
        int status = 404;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject body = new JSONObject();
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                State.postBodies.add(request);
                body = decrypt(request);
            }
            String token = query.get("token");
            if (token == null) {
                token = exchange.getRequestHeaders().getFirst("token");
            }
            if (token == null || token.isEmpty()) {
                token = body.optString("token");
            }
            JSONObject result = Backend.answer(path, query, body, token);
            Logger.logInfo("stand-in " + exchange.getRequestMethod() + " " + path + " -> " + result);
            if (result != null) {
                answer = result.toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
        } catch (Exception e) {
            Logger.logError("stand-in " + exchange.getRequestURI() + ": " + e);
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
        if (answer != null) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    /** An image path (Backend.image) answered as a PNG, or 404 with an empty body. */
    static void image(HttpExchange exchange) throws IOException {
        byte[] png = Backend.image(exchange.getRequestURI().getRawPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
        if (png != null) {
            exchange.getResponseBody().write(png);
        }
        exchange.close();
    }

    /** The request fields as the client encrypted them into "refp" (HttpPostTask). */
    static JSONObject decrypt(JSONObject request) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, CipherKeys.key, CipherKeys.iv);
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(request.getString("refp")));
        return new JSONObject(new String(plain, StandardCharsets.UTF_8));
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
