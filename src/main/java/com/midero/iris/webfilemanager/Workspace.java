/*
 * Singleton for the folder that holds the app's web files, rooted at Iris's configured workspace
 * path. A version.txt file at the root stores an integer version as decimal text.
 * WebFileVersionControl reads it, writes each extracted tar entry through saveFile, then updates
 * it. saveFile refuses any entry whose resolved path falls outside the root.
 */
package com.midero.iris.webfilemanager;

import com.torremex.util.FileUtil;
import com.torremex.util.IOUtil;
import com.midero.iris.Iris;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.utils.IOUtils;

/**
 * 工作區域，為app 中會使用到的html, css, js, image 等檔案的存放處。
 *
 * */
class Workspace {

    private final static Workspace INSTANCE = new Workspace();

    private static final String VERSION_FILE_NAME = "version.txt";
    /**
     * Read once when the class loads; later changes to the config do not move the workspace.
     */
    private static final String PATH_ROOT = Iris.getConfig().workspace;

    private Workspace() {

    }

    static Workspace getInstance() { return INSTANCE; }

    /**
     * A missing file or text that is not an integer returns -1, so an archive with version 0 or
     * higher counts as newer.
     */
    int getVersion() {
        try {
            File file = new File(PATH_ROOT + File.separator + VERSION_FILE_NAME);
            FileInputStream inputStream = new FileInputStream(file);
            byte[] versionBuffer = IOUtil.convertInputStreamToByteArray(inputStream);
            return Integer.parseInt(new String(versionBuffer));
        } catch (Exception e) {
            return -1;
        }
    }

    void changeVersion(int version) throws IOException {
        File versionFile = new File(PATH_ROOT + File.separator + VERSION_FILE_NAME);
        createDirectoryIfNotExist(versionFile.getParentFile());
        createFileIfNotExist(versionFile);

        OutputStream os = new FileOutputStream(versionFile);
        try {
            // Writes the version as decimal text, for example 12 as "12", which is the format
            // getVersion parses.
            os.write(String.valueOf(version).getBytes());
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    void saveFile(String name, InputStream inputStream) throws IOException {
        File file = new File(PATH_ROOT + File.separator + name);
        // Canonical paths resolve "..", so an entry named "../x" ends up outside the root. The
        // exception then aborts the whole archive update.
        File root = new File(PATH_ROOT + File.separator).getCanonicalFile();
        if (!isInsideDirectory(root, file.getCanonicalFile())) {
            throw new IOException("Entry is outside of the workspace: " + name);
        }

        createDirectoryIfNotExist(file.getParentFile());
        createFileIfNotExist(file);

        // FileOutputStream truncates any existing file, so each entry replaces the earlier copy.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            IOUtil.channelStream(inputStream, fileOutputStream);
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    String getTitle() {
        return "Workspace";
    }

    /**
     * After the root and its version.txt are removed, getVersion returns -1, so the next check
     * reinstalls from the highest source.
     */
    void clearWorkspace() throws IOException {
        File workspaceDirectory = new File(PATH_ROOT);
        FileUtil.deleteDirectory(workspaceDirectory);
    }

    /**
     * The separator is appended so that a sibling path does not match. For example, root "/a/web"
     * must not accept "/a/web2/x", while "/a/web/x" passes.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        String directoryPath = directory.getPath();
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        return file.getPath().startsWith(directoryPath);
    }

    /**
     * Returns whether the directory exists afterwards; the callers here ignore the result.
     */
    private boolean createDirectoryIfNotExist(File directory) {
        return  directory.exists() || directory.mkdirs();
    }

    private boolean createFileIfNotExist(File directory) throws IOException {
        return  directory.exists() || directory.createNewFile();
    }

}
