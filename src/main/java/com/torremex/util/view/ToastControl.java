package com.torremex.util.view;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.StringRes;

/**
 * Class for controling Toast messages
 */
public class ToastControl {

    /**
     * Last toast message shown
     */
    private Toast previousToast;
    private final Context context;

    public ToastControl(Context context) {
        this.context = context;
    }

    /**
     * @param str
     *         message to be shown
     */
    @MainThread
    public void showToast(String str) {
        // Cancelling the earlier toast makes a new message replace it at once instead of waiting
        // in the queue behind it.
        if (previousToast != null) {
            previousToast.cancel();
        }
        // Keep the reference so the next call can cancel this toast.
        previousToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        previousToast.show();
    }

    /**
     * @param resId
     *         identifier for string resource to be shown on toast message
     */
    @MainThread
    public void showToast(@StringRes int resId) {
        showToast(context.getString(resId));
    }
}
