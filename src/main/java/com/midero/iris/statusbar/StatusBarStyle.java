/*
 * Singleton module on "/native/device/statusbar" that reports the configured status bar height on
 * GET and switches the bar style on PUT. A PUT with an accepted style updates currentStyle and
 * notifies registered observers with the new value, but only when it differs from the current one.
 * Other code reads the value through getCurrentStyle or subscribes with addObserver. The style
 * starts as "transparent".
 */
package com.midero.iris.statusbar;

import com.torremex.util.Observable;
import com.google.gson.Gson;
import com.midero.iris.Iris;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class StatusBarStyle extends Module {
    public static final String STYLE_NORMAL = "normal";
    public static final String STYLE_TRANSLUCENT = "transparent";

    /**
     * Built eagerly when the class loads, and the private constructor keeps it the only instance.
     */
    private static final StatusBarStyle INSTANCE = new StatusBarStyle();

    private String currentStyle = STYLE_TRANSLUCENT;

    private final Observable<String> observable = new Observable<>();

    private StatusBarStyle() {
        super("/device/statusbar");
    }

    public static StatusBarStyle getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean handleGet(Request request) {
        GetResponse getResponse = new GetResponse();

        // The height comes from the Iris config, not from state kept in this module.
        getResponse.height = Iris.getConfig().statusBarHeight;
        ResponseSender.OK(request, new Gson().toJson(getResponse));

        return true;
    }

    @Override
    protected boolean handlePut(Request request) {
        // Gson returns null for an empty body, which is answered 400 below. Malformed JSON throws
        // from this line instead.
        PutRequest putRequest = new Gson().fromJson(request.body, PutRequest.class);

        // Matching ignores case, so "NORMAL" passes. Any other value, a missing style or an empty
        // body gets 400.
        if (putRequest == null || !STYLE_NORMAL.equalsIgnoreCase(putRequest.style) && !STYLE_TRANSLUCENT.equalsIgnoreCase(putRequest.style)) {
            ResponseSender.BAD_REQUEST(request);
        } else {
            // The style is stored exactly as sent, so a PUT of "NORMAL" makes getCurrentStyle
            // return "NORMAL" in upper case.
            changeStyle(putRequest.style);

            ResponseSender.NO_CONTENT(request);
        }

        return true;
    }

    private void changeStyle(String newStyle) {
        // This comparison is case-sensitive, so going from "normal" to "NORMAL" counts as a change
        // and notifies observers.
        if (!currentStyle.equals(newStyle) && newStyle != null) {
            currentStyle = newStyle;

            observable.setChanged();
            observable.notifyObservers(currentStyle);
        }
    }

    public String getCurrentStyle() {
        return currentStyle;
    }

    /**
     * Each registered observer receives the new style string whenever changeStyle stores a
     * different value.
     */
    public void addObserver(Observable.Observer<String> observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observable.Observer<String> observer) {
        observable.removeObserver(observer);
    }
}
