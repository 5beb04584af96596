/*
 * Singleton that brings the workspace up to date from the configured archive sources. checkUpdate
 * reads the workspace version and picks the source with the strictly highest version above it.
 * updateFromArchive then writes each file entry of that tar stream into the workspace and records
 * the new version. Nothing is written when no source is newer.
 */
package com.midero.iris.webfilemanager;

import com.midero.iris.Iris;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorException;

public class  WebFileVersionControl {

    private final static WebFileVersionControl INSTANCE = new WebFileVersionControl();

    /**
     * Read when the class initialises INSTANCE, so Iris's config and its sources must exist before
     * the first getInstance call.
     */
    private final List<ArchiveSource> archiveSources = Iris.getConfig().archiveSources;
    private final Workspace workspace;

    private WebFileVersionControl() {
        workspace = Workspace.getInstance();
    }

    public static WebFileVersionControl getInstance() {
        return INSTANCE;
    }

    /**
     * 比較版本差異，若有新版更新資料
     *
     * */
    public void checkUpdate() throws Exception{
        int workspaceVersion = workspace.getVersion();

        ArchiveSource newArchive = null;
        // Starting from the workspace version, which is -1 when unreadable, means only strictly
        // newer sources qualify; on a tie the earlier source in the list is kept.
        int maxArchiveVersion = workspaceVersion;
        for (ArchiveSource archive : archiveSources) {
            int archiveVersion = archive.getVersion();
            if (archiveVersion > maxArchiveVersion) {
                newArchive = archive;
                maxArchiveVersion = archiveVersion;
            }
        }

        if (newArchive != null)
        {
            updateFromArchive(newArchive);
        }
    }

    private void updateFromArchive(ArchiveSource archive) throws IOException, CompressorException {
        TarArchiveInputStream tarStream;
        InputStream inputStream = null;

        try {
            inputStream = archive.openInputStream();
            tarStream = new TarArchiveInputStream(inputStream);

            ArchiveEntry nextEntry;
            while((nextEntry = tarStream.getNextEntry()) != null) {
                // Directory entries are skipped because saveFile creates missing parent folders.
                if(!nextEntry.isDirectory())
                {
                    // The tar stream is positioned at the current entry, so saveFile reads only
                    // that entry's bytes.
                    workspace.saveFile(nextEntry.getName(), tarStream);
                }
            }

            // The version is recorded only after every entry is written; if extraction throws
            // first, the old version remains and the next check tries again.
            workspace.changeVersion(archive.getVersion());

        } finally {
            if (inputStream != null)
            {
                // Closing the source stream here also ends the tar stream that wraps it.
                inputStream.close();
            }
        }
    }
}
