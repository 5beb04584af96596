/*
 * Opens the url with a 15 s limit for connecting and 15 s for each read, then returns the status
 * code together with the fully read body. I/O failures, including timeouts, propagate as
 * IOException.
 */
package com.torremex.util.connection;

import com.torremex.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain GET: request() gives the status code and the whole body, or the error body.
 */
public class HttpGet {
    private static final int TIMEOUT = 15000;
    private final String url;

    public HttpGet(String url) {
        this.url = url;
    }

    public HttpResponse request() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            int code = connection.getResponseCode();
            // From status 400 up the body comes from the error stream, which can be null; a
            // missing stream gives an empty array.
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = stream == null ? new byte[0] : IOUtil.convertInputStreamToByteArray(stream);
            return new HttpResponse(code, body);
        } finally {
            // Disconnects whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
