/*
 * Base activity that checks the permissions a subclass lists, in onCreate. If all are held it
 * calls onSuccess at once; otherwise it requests only the missing ones and decides in
 * onRequestPermissionsResult. Subclasses supply the list and the two outcomes; each run of
 * onCreate ends in one outcome or in one request.
 */
package com.torremex.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.torremex.util.SSystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the permissions of getPreferPermissions() that are not granted yet, then
 * calls onSuccess() when all are granted, else onDenied().
 */
public abstract class PermissionGranterActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 1;

    protected abstract void onDenied();

    protected abstract void onSuccess();

    protected abstract String[] getPreferPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : getPreferPermissions()) {
            if (!SSystemUtil.isPermissionGranted(this, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onSuccess();
        } else {
            // Asks only for what is missing: with CAMERA held and ACCESS_FINE_LOCATION missing,
            // the request covers ACCESS_FINE_LOCATION alone.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, such as ones a subclass makes, are left alone here.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty result array, which Android gives when the request is interrupted, counts as
        // denied; otherwise one denied entry makes the whole request denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onSuccess();
        } else {
            onDenied();
        }
    }
}
