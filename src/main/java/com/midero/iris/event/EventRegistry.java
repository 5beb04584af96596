/*
 * Singleton module at "/notification" mapping an event name to the registration posted for it.
 * POST stores a body under its eventName, replacing any earlier one, and DELETE removes that name.
 * The host calls onResume or performBackPressed, which look up "resume" or "back". If found, they
 * notify observers with the stored function string and return true; otherwise they notify no one
 * and return false.
 */
package com.midero.iris.event;

import com.torremex.util.Observable;
import com.google.gson.Gson;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

import java.util.HashMap;
import java.util.Map;

public class EventRegistry extends Module {

    private static final String EVENT_NAME_RESUME = "resume";
    private static final String EVENT_NAME_BACK = "back";

    private static EventRegistry instance = new EventRegistry();

    private final Observable<String> observable = new Observable<>();
    /**
     * One registration per name. A body with no eventName is stored under the null key, which
     * HashMap accepts.
     */
    private final Map<String, PostRequest> registry = new HashMap<>();

    private EventRegistry() {
        super("/notification");
    }

    public static EventRegistry getInstance() {
        return instance;
    }

    @Override
    protected boolean handlePost(Request request) {
        final Gson gson = new Gson();
        PostRequest postRequest = gson.fromJson(request.body, PostRequest.class);
        if (postRequest == null) {
            ResponseSender.BAD_REQUEST(request);
            return true;
        }
        register(postRequest);
        ResponseSender.NO_CONTENT(request);
        return true;
    }

    @Override
    protected boolean handleDelete(Request request) {
        final Gson gson = new Gson();
        DeleteRequest deleteRequest = gson.fromJson(request.body, DeleteRequest.class);
        if (deleteRequest == null) {
            ResponseSender.BAD_REQUEST(request);
            return true;
        }
        unregister(deleteRequest);
        ResponseSender.NO_CONTENT(request);
        return true;
    }

    private void register(PostRequest postRequest) {
        registry.put(postRequest.eventName, postRequest);
    }

    private void unregister(DeleteRequest deleteRequest) {
        // Removing a name that was never registered changes nothing and is still answered with
        // 204.
        registry.remove(deleteRequest.eventName);
    }

    /**
     * Package-private. Drops every registration, so both hooks return false until new POSTs
     * arrive.
     */
    void clearAllRegistry() {
        registry.clear();
    }

    /**
     * Example: after a POST with eventName "resume" and function "f", this sends "f" to observers
     * and returns true.
     */
    public boolean onResume() {
        final PostRequest postRequest = registry.get(EVENT_NAME_RESUME);
        if (postRequest == null) {
            return false;
        } else {
            observable.setChanged();
            observable.notifyObservers(postRequest.function);
            return true;
        }
    }

    /**
     * Same lookup as onResume, keyed by "back".
     */
    public boolean performBackPressed() {
        final PostRequest postRequest = registry.get(EVENT_NAME_BACK);
        if (postRequest == null) {
            return false;
        } else {
            observable.setChanged();
            observable.notifyObservers(postRequest.function);
            return true;
        }
    }

    public void addObserver(Observable.Observer<String> observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observable.Observer<String> observer) {
        observable.removeObserver(observer);
    }

}
