/*
 * Observer list with a changed flag. setChanged arms the flag, and the next notifyObservers clears
 * it and calls each registered observer once. A notifyObservers without a setChanged before it
 * does nothing.
 */
package com.torremex.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observable with typed observers: notifyObservers reaches them only after setChanged.
 */
public class Observable<T> {

    public interface Observer<T> {
        void update(Observable<? extends T> observable, T arg);
    }

    /**
     * Copy-on-write, so an observer may add or remove observers during a notification; the loop
     * keeps walking the snapshot it started with.
     */
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();
    private boolean changed = false;

    public void addObserver(Observer<T> observer) {
        // Ignores null and an observer already in the list, so each observer is called at most
        // once per notification.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public synchronized void setChanged() {
        changed = true;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(T arg) {
        synchronized (this) {
            if (!changed) {
                return;
            }
            // The flag is cleared under the lock, but observers run outside it, so an update may
            // call setChanged and notify again without blocking.
            changed = false;
        }
        for (Observer<T> observer : observers) {
            observer.update(this, arg);
        }
    }
}
