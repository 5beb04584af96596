/*
 * Answers GET "/device/camera" by launching a camera component and waiting for its callback. An
 * empty result gives 200 with an empty body. Any other result is taken as a file path and sent as
 * a file.
 */
package com.midero.iris.camera;

import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class Camera extends Module {

    private Component component;

    public Camera(Component component) {
        super("/device/camera");
        this.component = component;
    }

    @Override
    protected boolean handleGet(final Request request) {

        // No parameter string is set; the component receives only the callback.
        Parameter parameter = new Parameter();

        parameter.callback = new Callback() {
            @Override
            public void onResult(String string) {
                // A null result makes equals throw. That, and any failure while sending, is
                // answered with 400.
                try {
                    if (string.equals("")) {
                        ResponseSender.OK(request, string);
                    } else {
                        ResponseSender.SEND_FILE(request, string);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ResponseSender.BAD_REQUEST(request);
                }
            }
        };

        component.launch(parameter);
        return true;
    }
}
