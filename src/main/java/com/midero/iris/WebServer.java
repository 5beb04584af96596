/*
 * Runs one HTTP server that turns each incoming request into a module Request, finds the module
 * registered for its exact path, and keeps the raw response open until the module answers through
 * the shared callback. The pending map links each generated request id to its open response. The
 * callback finds the response by that id, writes headers, code and body, and then drops the entry.
 * OPTIONS requests are answered directly with cross-origin permission headers. The port is found
 * by trying upward from 8080, and the invalid-port marker also serves as the running flag.
 */
package com.midero.iris;

import android.util.Log;

import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.midero.iris.modules.Callback;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.Response;
import com.midero.iris.modules.ResponseSender;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class WebServer {

    private static final WebServer INSTANCE = new WebServer();

    private static final int DEFAULT_PORT = 8080;

    private static final int INVALID_PORT = -1;

    private final AsyncHttpServer server;

    // Requests come in on the server's thread and replies may go out from the main thread.
    private final Map<Integer, AsyncHttpServerResponse> mPendingResponse = new ConcurrentHashMap<>();

    /**
     * This is the same map object the registry holds, so modules registered after construction are
     * still found.
     */
    private final Map<String, Module> modules;

    /**
     * Holds INVALID_PORT while stopped; start replaces it with the port that listen actually
     * bound.
     */
    private int currentPort;

    private final Callback responseHandler = new ResponseHandler();


    private WebServer() {
        HttpServerRequestCallback requestHandler = new ServerRequestHandler();
        server = new AsyncHttpServer();
        // The pattern admits letters, digits and _ . @ ? : / = - after the leading slash, so a
        // path with any other character matches no handler.
        server.addAction("PUT", "/[a-zA-Z_.@0-9?:/?=-]*", requestHandler);
        server.addAction("DELETE","/[a-zA-Z_.@0-9?:/?=-]*", requestHandler);
        server.get("/[a-zA-Z_.@0-9?:/?=-]*", requestHandler);
        server.post("/[a-zA-Z_.@0-9?:/?=-]*", requestHandler);
        server.addAction("OPTIONS", "/[a-zA-Z_.@0-9?:/?=-]*", new PreflightHandler());
        modules = ModuleRegistry.getInstance().getRegistry();
        currentPort = INVALID_PORT;
    }

    static WebServer getInstance() {
        return INSTANCE;
    }

    void start() {
        currentPort = startWithAvailablePort();
    }

    boolean isRunning() {
        return currentPort != INVALID_PORT;
    }

    int getPort() {
        return currentPort;
    }

    void stop() {
        server.stop();
        currentPort = INVALID_PORT;
    }

    // Tries ports upward from the default one until listening succeeds.
    private int startWithAvailablePort() {
        // When listen returns null the port is taken and the next one is tried, e.g. with 8080 and
        // 8081 busy the server ends up on 8082.
        int i = 0;
        AsyncServerSocket socket;
        while(true) {
            socket = server.listen(DEFAULT_PORT + i);
            if (socket != null) {
                return socket.getLocalPort();
            }
            i++;
        }
    }

    private int obtainRequestId() {
        // Hashing a random UUID string gives an int key for the pending map, which the module's
        // Response carries back.
        return UUID.randomUUID().toString().hashCode();
    }

    private class ServerRequestHandler implements HttpServerRequestCallback {

        @Override
        public void onRequest(AsyncHttpServerRequest httpRequest, AsyncHttpServerResponse response) {
            Request request = toModuleRequest(httpRequest);
            try{
                // The response is stored before dispatch because a module may answer synchronously
                // inside handleRequest, and the callback must already find it by id.
                mPendingResponse.put(request.id, response);
                // The lookup is an exact match on the path, so a module at /app does not serve
                // /app/x.
                Module module = modules.get(request.path);
                if (module != null) {
                    module.handleRequest(request);
                } else {
                    ResponseSender.NOT_FOUND(request);
                }
            } catch (Exception e) {
                // Any exception thrown during dispatch becomes a 500, sent back through the same
                // callback path as normal replies.
                ResponseSender.INTERNAL_SERVER_ERROR(request);
            }
        }

        private Request toModuleRequest(AsyncHttpServerRequest httpRequest) {
            Request request = new Request();
            request.id = obtainRequestId();
            request.path = httpRequest.getPath();
            request.method = httpRequest.getMethod();
            request.parameters = httpRequest.getQuery();
            request.headers = httpRequest.getHeaders().getMultiMap();
            // Only a JSON content type is read; any other type, or none, leaves the body as an
            // empty string.
            boolean isJson = "application/json".equalsIgnoreCase(httpRequest.getBody().getContentType());
            request.body = isJson ? httpRequest.getBody().get().toString() : "";
            // Every module replies through this one handler, which finds the open response by
            // request.id.
            request.callback = responseHandler;
            return request;
        }
    }

    // Pages from file:// call this server across origins, so the browser asks before each PUT, POST and DELETE.
    private static class PreflightHandler implements HttpServerRequestCallback {

        @Override
        public void onRequest(AsyncHttpServerRequest httpRequest, AsyncHttpServerResponse response) {
            Headers headers = response.getHeaders();
            headers.add("Access-Control-Allow-Origin", "*");
            headers.add("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE");
            headers.add("Access-Control-Allow-Headers", "Content-Type");
            // A 204 with no body ends the preflight, and the listed methods match the actions
            // routed to the request handler.
            response.code(204);
            response.end();
        }
    }

    private class ResponseHandler implements Callback {

        @Override
        public void response(Response response) {
            // The entry is removed after end, so each id is answered at most once.
            AsyncHttpServerResponse serverResponse = mPendingResponse.get(response.id);
            Headers headers = serverResponse.getHeaders();
            // This header is added to every reply so cross-origin pages can read it, which matches
            // the preflight answer.
            headers.add("Access-Control-Allow-Origin", "*");
            if (response.headers != null) {
                headers.addAll(response.headers);
            }
            serverResponse.code(response.code);
            serverResponse.send(response.body);
            serverResponse.end();
            mPendingResponse.remove(response.id);
        }

        @Override
        public void responseFile(Response response) {
            AsyncHttpServerResponse serverResponse = mPendingResponse.get(response.id);
            Headers headers = serverResponse.getHeaders();
            headers.add("Access-Control-Allow-Origin", "*");
            if (response.headers != null) {
                headers.addAll(response.headers);
            }
            serverResponse.code(response.code);
            Log.e("on responseFile", response.body);
            // For file replies the body holds a file path rather than content, and that file is
            // streamed as the response.
            serverResponse.sendFile(new File(response.body));
            serverResponse.end();
            mPendingResponse.remove(response.id);
        }
    }


}
