/*
 * Abstract source of a web-file tar archive: a title, a version number and a stream of its bytes.
 */
package com.midero.iris.webfilemanager;

import java.io.IOException;
import java.io.InputStream;

public abstract class ArchiveSource {

    protected abstract String getTitle();

    protected abstract int getVersion();

    protected abstract InputStream openInputStream() throws IOException;
}
