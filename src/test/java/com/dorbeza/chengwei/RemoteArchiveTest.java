/*
 * Starts a BackendStub that offers archive version 2, built from a temporary web folder whose
 * html/Home.html holds a marker. The test then waits until the app has unpacked it into Iris's
 * workspace, with version.txt reading 2 and the page carrying the marker.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertTrue;

import com.dorbeza.chengwei.host.AndroidHost;
import com.midero.iris.Iris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RemoteArchiveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newerRemoteArchiveIsUnpackedIntoTheWorkspace() throws Exception {
        File html = folder.newFolder("web", "html");
        Files.write(new File(html, "Home.html").toPath(), "<p>remote 2</p>".getBytes(StandardCharsets.UTF_8));
        // html's parent is the web folder, so the archive contains html/Home.html.
        BackendStub stub = new BackendStub("1.0.6", 2, html.getParentFile());
        stub.start(8180);
        try {
            AndroidHost host = new AndroidHost();
            host.start();
            File workspace = new File(Iris.getConfig().workspace);
            // read gives "" while the file is absent, so polling simply continues until it
            // appears.
            host.pumpUntil("the remote archive", 10000, () -> read(new File(workspace, "version.txt")).equals("2"));
            assertTrue(read(new File(workspace, "html/Home.html")).contains("remote 2"));
        } finally {
            stub.stop();
        }
    }

    /**
     * Any read failure yields "" instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
