/*
 * Calls the app's native API on a worker thread while the test thread keeps pumping the main
 * looper, so anything a request posts to the main thread gets to run. call sends a request and
 * pumps until the reply is in. send only returns the future, leaving the pumping to the caller.
 */
package com.dorbeza.chengwei;

import com.dorbeza.chengwei.host.AndroidHost;
import com.torremex.util.IOUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/** Calls the app's native API from another thread, as the web page does. */
final class Http {
    static final class Reply {
        final int code;
        final byte[] body;

        Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        /**
         * Decodes the body as UTF-8; an empty body gives "".
         */
        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private Http() {
    }

    static Future<Reply> send(AndroidHost host, String method, String path, String json) {
        // The port is read on the calling thread when send is called, before the worker starts.
        String url = "http://localhost:" + host.nativePort() + "/native" + path;
        return CompletableFuture.supplyAsync(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // 30 s read timeout; call gives up earlier, after 20 s of pumping.
                connection.setReadTimeout(30000);
                if (json != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Status 400 and up has its body in the error stream; a null stream gives an empty
                // body.
                InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                return new Reply(code, stream == null ? new byte[0] : IOUtil.convertInputStreamToByteArray(stream));
            } catch (Exception e) {
                // Any failure is wrapped, so reply.get() throws ExecutionException with this
                // IllegalStateException as its cause.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Sends the request and runs the app until the reply is in. */
    static Reply call(AndroidHost host, String method, String path, String json) throws Exception {
        Future<Reply> reply = send(host, method, path, json);
        // On timeout the AssertionError names the method and path, for example "Timed out waiting
        // for GET /device/gps".
        host.pumpUntil(method + " " + path, 20000, reply::isDone);
        return reply.get();
    }
}
