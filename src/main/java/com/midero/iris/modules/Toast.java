/*
 * Module that shows a toast with the request's "msg" parameter and answers 204. The toast is
 * posted to the main looper and handleGet replies right after posting, so the 204 does not wait
 * for the toast to run.
 */
package com.midero.iris.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torremex.util.view.ToastControl;

import java.util.List;

public class Toast extends Module {
    private ToastControl toastControl;

    public Toast(Context context) {
        // Module adds "/native" in front, so requests must target "/native/native/toast".
        super("/native/toast");
        toastControl = new ToastControl(context);
    }

    @Override
    protected boolean handleGet(final Request request) {
        postToast(request);

        ResponseSender.NO_CONTENT(request);
        return true;
    }

    private void postToast(final Request request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {

                    List<String> messages = request.parameters.get("msg");
                    // Only the first "msg" value is used. A missing or empty list shows an empty
                    // toast.
                    String message = messages != null && messages.size() > 0 ? messages.get(0) : "";

                    toastControl.showToast(message);

                } catch (Exception e) {
                    // An exception in the posted task, such as parameters being null, is answered
                    // 500 through the same callback, after handleGet has already sent its 204.
                    ResponseSender.INTERNAL_SERVER_ERROR(request);
                }
            }
        });
    }
}
