/*
 * Gets CALL_PHONE through the base permission flow, then dials the tel: URI it was started with,
 * or just closes if the permission is denied.
 */
package com.dorbeza.chengwei;

import android.Manifest;
import android.content.Intent;

import com.torremex.util.permission.PermissionGranterActivity;

public class PhoneCallWithGrantPermission extends PermissionGranterActivity {

    @Override
    protected void onDenied() {
        finish();
    }

    @Override
    protected void onSuccess() {
        // Passes the tel: URI from the launching intent into ACTION_CALL.
        startActivity(new Intent(Intent.ACTION_CALL, getIntent().getData()));
        finish();
    }

    @Override
    protected String[] getPreferPermissions() {
        return new String[]{Manifest.permission.CALL_PHONE};
    }

}
