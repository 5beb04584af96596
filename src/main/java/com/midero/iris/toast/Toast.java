/*
 * Serves GET on "/native/dialog/toast". It passes the first "msg" value to the injected Component
 * and answers 200 with the result string the Component reports. With ToastComponent that result is
 * "" on success or the exception text on failure, so a 200 alone does not mean the toast was
 * shown.
 */
package com.midero.iris.toast;

import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class Toast extends Module {
    private final Component nativeRequestHandler;

    public Toast(Component nativeRequestHandler) {
        super("/dialog/toast");
        this.nativeRequestHandler = nativeRequestHandler;
    }

    @Override
    protected boolean handleGet(final Request request) {
        Parameter parameter = new Parameter();

        // A missing "msg" parameter or an empty value list throws here, before anything is
        // launched.
        parameter.parameters = request.parameters.get("msg").get(0);
        parameter.callback = new Callback() {
            @Override
            public void onResult(String result) {
                ResponseSender.OK(request, result);
            }
        };

        nativeRequestHandler.launch(parameter);

        return true;
    }
}
