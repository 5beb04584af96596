/*
 * Stand-in for the camera library that com.dorbeza.modules.camerafragment is built on, which no
 * registry serves. The camera is a device: the preview is a plain grey area, and a picture taken is
 * a plain placeholder image written as JPEG to the file asked for.
 */
package com.dorbeza.modules.camerafragment.internal.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorbeza.modules.camerafragment.configuration.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BaseAnncaFragment extends Fragment {
    private static final String ARG_CONFIGURATION = "configuration";
    private static final int PICTURE_WIDTH = 640;
    private static final int PICTURE_HEIGHT = 480;

    protected static Fragment newInstance(Fragment fragment, Configuration configuration) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_CONFIGURATION, configuration);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.DKGRAY);
        return preview;
    }

    /** Takes a picture into the given file. */
    public void takePhoto(File file) throws IOException {
        Configuration configuration = (Configuration) getArguments().getSerializable(ARG_CONFIGURATION);
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        File directory = file.getParentFile();
        if (directory != null && !directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        try (OutputStream os = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, configuration.jpegQuality, os);
        } finally {
            picture.recycle();
        }
    }
}
