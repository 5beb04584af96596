/*
 * One shared registry of the objects that are currently loading. Observers hear true when the
 * first object registers and false when the last one leaves, not on every change. hasLoading reads
 * the current state without waiting for a notification.
 */
package com.torremex.util.template;

import com.torremex.util.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts who is loading; observers are told true when the first registers and false when the last
 * leaves.
 */
public class LoadingRegistry extends Observable<Boolean> {
    private static final LoadingRegistry INSTANCE = new LoadingRegistry();
    /**
     * Each source appears at most once; the list is guarded by its own lock, separate from the one
     * in Observable.
     */
    private final List<Object> loadingObjects = new ArrayList<>();

    public static LoadingRegistry getLoadingRegistry() {
        return INSTANCE;
    }

    private LoadingRegistry() {
    }

    public void registerLoading(Object source) {
        synchronized (loadingObjects) {
            if (source == null || loadingObjects.contains(source)) {
                return;
            }
            loadingObjects.add(source);
            // A second loader changes nothing observers can see, so only the step from 0 to 1
            // notifies.
            if (loadingObjects.size() > 1) {
                return;
            }
        }
        // Notifies outside the list's lock, so an observer can call back into the registry.
        setChanged();
        notifyObservers(true);
    }

    public void unRegisterLoading(Object source) {
        synchronized (loadingObjects) {
            // An unknown source is ignored. With A and B registered, removing A is silent and
            // removing B sends false.
            if (!loadingObjects.remove(source) || !loadingObjects.isEmpty()) {
                return;
            }
        }
        setChanged();
        notifyObservers(false);
    }

    public boolean hasLoading() {
        synchronized (loadingObjects) {
            return !loadingObjects.isEmpty();
        }
    }
}
