/*
 * Singleton map from an integer id to the Callback waiting for that id. A callback is registered
 * under an id and runs at most once when a result for that id arrives. After it runs, it is
 * dropped.
 */
package com.midero.iris.component;

import java.util.HashMap;
import java.util.Map;

public class PendingRequest {

    private static final PendingRequest INSTANCE = new PendingRequest();

    public static PendingRequest getInstance() {
        return INSTANCE;
    }

    private final Map<Integer, Callback> pendingResponse = new HashMap<>();

    private PendingRequest() { }

    public void pendingCallback(int id, Callback callback) {
        // Registering an id already in use replaces the earlier callback.
        pendingResponse.put(id, callback);
    }

    /**
     * Unknown or already answered ids are ignored. The entry is removed only after onResult
     * returns, so a callback that throws stays registered.
     */
    public void responseCallback(int id, String result) {
        final Callback callback = pendingResponse.get(id);
        if (callback != null) {
            callback.onResult(result);
            pendingResponse.remove(id);
        }
    }

    public void clearPendingResponse() {
        pendingResponse.clear();
    }

}
