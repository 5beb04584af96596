/*
 * Returns true only when the context's check of the named permission gives PERMISSION_GRANTED;
 * GpsComponent and PermissionGranterActivity call it.
 */
package com.torremex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class SSystemUtil {
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
