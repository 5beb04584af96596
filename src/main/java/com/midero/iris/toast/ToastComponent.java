/*
 * Component that shows parameter.parameters as a toast on the main thread and then reports back
 * through parameter.callback. launch only posts the work and returns. The callback runs later on
 * the main looper, with "" after showToast returns or with the exception's text if it throws.
 */
package com.midero.iris.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torremex.util.view.ToastControl;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;

public class ToastComponent implements Component {
    private ToastControl toastControl;

    public ToastComponent(Context context) {
        toastControl = new ToastControl(context);
    }

    @Override
    public void launch(final Parameter parameter) {
        // Posting to the main looper lets launch be called from any thread, because Android shows
        // toasts from a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    toastControl.showToast(parameter.parameters);
                    parameter.callback.onResult("");
                } catch (Exception e) {
                    // Errors are passed back as a result string instead of being thrown, so the
                    // caller must inspect the string to tell failure from success.
                    parameter.callback.onResult(e.toString());
                }
            }
        });
    }
}
