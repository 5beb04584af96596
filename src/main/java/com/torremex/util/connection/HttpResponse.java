/*
 * Pairs a status code with the raw body bytes, as HttpGet returns them.
 */
package com.torremex.util.connection;

public class HttpResponse {
    public final int code;
    public final byte[] bodyBytes;

    HttpResponse(int code, byte[] bodyBytes) {
        this.code = code;
        this.bodyBytes = bodyBytes;
    }
}
