package com.torremex.util.log;

import android.util.Log;

/**
 * Keeps nothing itself: messages only go to the system log.
 */
public class PhantomLogger implements Logger {
    private static final String TAG = "Iris";

    @Override
    public void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
