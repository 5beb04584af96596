/*
 * Parks the call's callback in PendingRequest under the callback's hash code and starts
 * PhotoActivity with that same id. This lets a later reply find the callback again, after launch
 * has already returned.
 */
package com.dorbeza.modules.photo;

import android.content.Context;

import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.component.PendingRequest;

/**
 * Opens PhotoActivity and routes its reply to the caller's callback.
 */
public class CameraComponent implements Component {

    private final Context context;

    public CameraComponent(Context context) {
        this.context = context;
    }

    @Override
    public void launch(Parameter parameter) {
        int requestId = parameter.callback.hashCode();
        PendingRequest.getInstance().pendingCallback(requestId, parameter.callback);

        PhotoActivity.launch(context, requestId);
    }
}
