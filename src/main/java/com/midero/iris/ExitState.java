/*
 * Serves the "/exit" module path: a GET request notifies every observer and answers with no
 * content. HybridActivity observes it while resumed and finishes itself when notified.
 */
package com.midero.iris;

import com.torremex.util.Observable;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

class ExitState extends Module {
    /**
     * One eager singleton, so the instance registered as a module is the same one the activity
     * observes.
     */
    private static final ExitState INSTANCE = new ExitState();
    private final Observable<Void> observable = new Observable<>();

    private ExitState() {
        super("/exit");
    }

    static ExitState getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean handleGet(Request request) {
        // Observers are notified before the response is sent; the observer in HybridActivity only
        // posts its work to the UI thread.
        preferExit();
        ResponseSender.NO_CONTENT(request);
        return true;
    }

    private void preferExit() {
        observable.setChanged();
        observable.notifyObservers();
    }

    public void addObserver(Observable.Observer<Void> observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observable.Observer<Void> observer) {
        observable.removeObserver(observer);
    }
}
