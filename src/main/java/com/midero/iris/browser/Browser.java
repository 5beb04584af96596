/*
 * Singleton module at "/browser" holding a visible flag in memory only. The flag starts false. GET
 * returns it as {"visible": value}. PUT replaces it, pushes the new value to observers and then
 * replies 204.
 */
package com.midero.iris.browser;

import com.torremex.util.Observable;
import com.google.gson.Gson;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class Browser extends Module {

    private static final Browser INSTANCE = new Browser();

    private final Observable<Boolean> observable = new Observable<>();

    private boolean visible;

    private Browser() {
        super("/browser");
    }

    public static Browser getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean handleGet(Request request) {
        final GetResponse getResponse = new GetResponse();
        getResponse.visible = visible;
        final Gson gson = new Gson();
        final String json = gson.toJson(getResponse);
        ResponseSender.OK(request, json);
        return true;
    }

    @Override
    protected boolean handlePut(Request request) {
        final Gson gson = new Gson();
        final PutRequest putRequest = gson.fromJson(request.body, PutRequest.class);
        if (putRequest == null) {
            ResponseSender.BAD_REQUEST(request);
            return true;
        }
        // A body without "visible" sets false, because Gson leaves the boolean at its default.
        visible = putRequest.visible;
        observable.setChanged();
        observable.notifyObservers(visible);
        ResponseSender.NO_CONTENT(request);
        return true;
    }

    public void addObserver(Observable.Observer<Boolean> observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observable.Observer<Boolean> observer) {
        observable.removeObserver(observer);
    }

}
