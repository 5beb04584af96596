/*
 * Tests the shared helpers against small local inputs: stream copying, MD5 comparison of a file,
 * image download over HTTP and a toast controller.
 */
package com.torremex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.torremex.util.view.ToastControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ioUtilCopiesAStreamLongerThanItsBuffer() throws Exception {
        // 5000 bytes of 7 must come back from the stream whole and in order.
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 7);
        assertArrayEquals(data, IOUtil.convertInputStreamToByteArray(new ByteArrayInputStream(data)));
    }

    @Test
    public void md5UtilComparesIgnoringCaseAndRefusesAnEmptyHash() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The expected hash is written in upper case, so a match shows that the comparison ignores
        // case.
        assertTrue(MD5Util.isMd5Same("900150983CD24FB0D6963F7D28E17F72", file));
        assertFalse(MD5Util.isMd5Same("00000000000000000000000000000000", file));
        // An empty hash must be refused with IllegalArgumentException; fail() catches a normal
        // return.
        try {
            MD5Util.isMd5Same("", file);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void imageRequestGivesTheBodyOf200AndThrowsOtherwise() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean found = path.equals("/logo.png");
            byte[] body = (found ? "PNG" : "missing").getBytes(StandardCharsets.UTF_8);
            if (path.equals("/empty.png")) {
                // A length of -1 sends the 204 with no body at all.
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            assertEquals("PNG", new String(new ImageRequest().request(base + "/logo.png"), StandardCharsets.UTF_8));
            try {
                // A 404 fails even though it carries a body.
                new ImageRequest().request(base + "/other.png");
                fail();
            } catch (ImageRequest.RequestFailedException expected) {
            }
            try {
                // Even a 2xx reply fails unless it is 200, as this 204 shows.
                new ImageRequest().request(base + "/empty.png");
                fail();
            } catch (ImageRequest.RequestFailedException expected) {
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void toastControlReplacesTheShownToast() {
        // Built on the Robolectric application, so its toasts are recorded by ShadowToast.
        ToastControl control = new ToastControl(RuntimeEnvironment.getApplication());
        control.showToast("first");
        Toast first = ShadowToast.getLatestToast();
        // Showing a second toast must cancel the first, which Robolectric records on the first
        // toast's shadow.
        control.showToast("second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertTrue(org.robolectric.Shadows.shadowOf(first).isCancelled());
    }
}
