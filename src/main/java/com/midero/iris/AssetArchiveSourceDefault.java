/*
 * Supplies the bundled "WEB.tar" app asset as an archive source, under the title "Assert" and
 * version 0, opening the stream from the context's AssetManager.
 */
package com.midero.iris;

import android.content.Context;

import com.midero.iris.webfilemanager.ArchiveSource;

import java.io.IOException;
import java.io.InputStream;

class AssetArchiveSourceDefault extends ArchiveSource {
    private final Context context;

    AssetArchiveSourceDefault(Context context) {
        this.context = context;
    }

    @Override
    protected InputStream openInputStream() throws IOException {
        return context.getAssets().open("WEB.tar");
    }

    @Override
    protected String getTitle() {
        return "Assert";
    }

    @Override
    protected int getVersion() {
        return 0;
    }
}
