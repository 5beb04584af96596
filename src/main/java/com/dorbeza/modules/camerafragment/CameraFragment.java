package com.dorbeza.modules.camerafragment;

import androidx.annotation.RequiresPermission;

import com.dorbeza.modules.camerafragment.configuration.Configuration;
import com.dorbeza.modules.camerafragment.internal.ui.BaseAnncaFragment;

/**
 * <p>Camera Fragment, created through {@link CameraFragment#newInstance(Configuration)}.</p>
 * This starts assuming that the user has accepted to use the camera.
 */
public class CameraFragment extends BaseAnncaFragment {

    @RequiresPermission("android.permission.CAMERA")
    public static CameraFragment newInstance(final Configuration configuration) {
        return (CameraFragment) newInstance(new CameraFragment(), configuration);
    }
}
