/*
 * Supplies the web archive bundled with the app. Its version is parsed from the webVersion string
 * resource, and its contents are the WEB.tar asset, returned uncompressed.
 */
package com.dorbeza.chengwei.version;

import android.content.Context;

import com.midero.iris.webfilemanager.ArchiveSource;
import com.dorbeza.chengwei.R;

import java.io.IOException;
import java.io.InputStream;

public class LocalArchiveSource extends ArchiveSource {

    private Context context;

    public LocalArchiveSource(Context context) {
        this.context = context;
    }

    @Override
    protected int getVersion() {
        // Integer.parseInt throws NumberFormatException unless the resource is a plain decimal
        // integer.
        return Integer.parseInt(context.getString(R.string.webVersion));
    }

    @Override
    protected InputStream openInputStream() throws IOException {
        return context.getAssets().open("WEB.tar");
    }

    @Override
    protected String getTitle() {
        return "Local Archive";
    }
}
