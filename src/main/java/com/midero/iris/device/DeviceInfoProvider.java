/*
 * Answers GET "/device" by launching a component with only a callback. Whatever string the
 * component reports is returned unchanged as a 200 body.
 */
package com.midero.iris.device;

import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class DeviceInfoProvider extends Module {

    private Component component;

    public DeviceInfoProvider(Component component) {
        super("/device");
        this.component = component;
    }

    @Override
    protected boolean handleGet(final Request request) {

        // No parameter string is set, so the component alone decides what the reply contains.
        final Parameter parameter = new Parameter();

        parameter.callback = new Callback() {
            @Override
            public void onResult(String response) {
                ResponseSender.OK(request, response);
            }
        };

        component.launch(parameter);
        return true;
    }
}
