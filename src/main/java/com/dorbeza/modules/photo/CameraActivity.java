/*
 * Builds its screen in code: a preview frame above a shutter button, with a CameraFragment added
 * into the frame. Pressing the button has the fragment write a photo to the path of the
 * MediaStore.EXTRA_OUTPUT uri from the starting intent. It then sets RESULT_OK, or RESULT_CANCELED
 * when writing throws IOException, and finishes so the caller receives the result.
 */
package com.dorbeza.modules.photo;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbeza.modules.camerafragment.CameraFragment;
import com.dorbeza.modules.camerafragment.configuration.Configuration;

import java.io.File;
import java.io.IOException;

/**
 * Shows the camera and takes the picture into the file of MediaStore.EXTRA_OUTPUT; RESULT_OK once
 * it is written, RESULT_CANCELED when the user backs out.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Passed to the fragment through its Configuration.
     */
    private static final int JPEG_QUALITY = 90;
    private CameraFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout preview = new FrameLayout(this);
        // The fragment transaction places the fragment by container id, so the frame needs one;
        // generateViewId gives an id that does not clash with other generated ids.
        preview.setId(View.generateViewId());
        // Height 0 with weight 1 lets the preview take all the height the button leaves over.
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button shutter = new Button(this);
        shutter.setText(R.string.turn_on_the_camera);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        layout.addView(shutter);
        setContentView(layout);

        cameraFragment = CameraFragment.newInstance(new Configuration(JPEG_QUALITY));
        getSupportFragmentManager().beginTransaction().add(preview.getId(), cameraFragment).commit();
    }

    private void takePicture() {
        // Only the uri's path is used, so the caller must pass a file uri.
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            cameraFragment.takePhoto(new File(output.getPath()));
            // Set as soon as takePhoto returns without throwing.
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.e("CameraActivity", "takePicture", e);
            setResult(RESULT_CANCELED);
        }
        // Finishes in both cases, so one press always ends the activity.
        finish();
    }
}
