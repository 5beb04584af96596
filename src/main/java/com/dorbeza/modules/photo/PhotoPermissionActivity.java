/*
 * Requests storage and camera permissions through PermissionGranterActivity. It finishes with
 * RESULT_OK from onSuccess or RESULT_CANCELED from onDenied. PhotoActivity reads that code either
 * to relaunch the camera or gallery or to reply with an empty path.
 */
package com.dorbeza.modules.photo;

import android.Manifest;
import android.content.Intent;

import com.torremex.util.permission.PermissionGranterActivity;

/**
 * 繼承PermissionGranterActivity。
 * 於此類別只需定義欲申請之權限，與權限允許或拒絕後之處理即可。
 */
public class PhotoPermissionActivity extends PermissionGranterActivity {

    @Override
    protected void onDenied() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String[] getPreferPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
