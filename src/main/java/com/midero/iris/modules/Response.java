/*
 * Reply built by ResponseSender. id echoes the request's id and code holds the HTTP-style status.
 */
package com.midero.iris.modules;

import java.util.List;
import java.util.Map;

public class Response {
    public int id;
    public int code;
    public Map<String, List<String>> headers;
    public String body;
}
