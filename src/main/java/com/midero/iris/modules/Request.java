/*
 * Incoming call for Module.handleRequest. ResponseSender copies id into each reply and sends it
 * through callback, which must be non-null.
 */
package com.midero.iris.modules;

import java.util.List;
import java.util.Map;

public class Request {
    public int id;
    public String method;
    public String path;
    public Map<String, List<String>> headers;
    public Map<String, List<String>> parameters;
    public String body;
    public Callback callback;
}
