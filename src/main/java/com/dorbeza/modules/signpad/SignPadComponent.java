/*
 * Registers the caller's callback with PendingRequest under an id made from the callback's
 * hashCode, then opens SignPadActivity with that id. The activity later calls the static response
 * with the same id to hand the signature JSON to that callback.
 */
package com.dorbeza.modules.signpad;

import android.content.Context;

import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.component.PendingRequest;

public class SignPadComponent implements Component {

    private final Context context;

    public SignPadComponent(Context ctx){
        context = ctx;
    }

    @Override
    public void launch(Parameter parameter) {
        int requestId = parameter.callback.hashCode();
        PendingRequest.getInstance().pendingCallback(requestId, parameter.callback);

        SignPadActivity.launch(context, requestId);
    }

    static void response(int requestId, String data) {
        PendingRequest.getInstance().responseCallback(requestId, data);
    }

}
