/*
 * Serves GET on "/native/device/gps". It hands a fresh Parameter to the injected Component, then
 * relays whatever string the Component later passes to onResult as a 200 reply.
 */
package com.midero.iris.gps;

import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class Gps extends Module {
    private Component component;

    public Gps(Component component) {
        super("/device/gps");
        this.component = component;
    }

    @Override
    protected boolean handleGet(final Request request) {
        Parameter parameter = new Parameter();

        parameter.callback = new Callback() {
            @Override
            public void onResult(String result) {
                ResponseSender.OK(request, result);
            }
        };

        component.launch(parameter);

        // Returns true at once, so handleRequest treats the GET as handled and does not send 405.
        // The actual reply arrives later through the callback.
        return true;
    }
}
