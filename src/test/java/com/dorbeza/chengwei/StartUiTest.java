/*
 * Drives startup against a hand-made back end and checks three things. While the native version
 * check waits on the server, the banner and a loading dialog stay up, and both go once the server
 * answers. The native API moves to 8081 when 8080 is held. A language stored before start selects
 * that locale and its strings.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorbeza.chengwei.host.AndroidHost;
import com.midero.iris.Iris;
import com.midero.iris.webfilemanager.WebFileVersionControl;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StartUiTest {

    @Test
    public void bannerAndLoadingDialogShowWhileTheVersionCheckRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The app reaches its back end on port 8180 here; if that port is busy, create throws
        // before the app starts.
        HttpServer versionApi = HttpServer.create(new InetSocketAddress("localhost", 8180), 0);
        versionApi.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/web")) {
                // /web advertises web version 2 at an archive URL that answers plain text instead
                // of a tar.gz. /version is held open below, and every other path gets 404.
                byte[] body = (path.equals("/web") ? "{\"ver\":2,\"url\":\"http://localhost:8180/web/WEB.tar.gz\"}" : "not an archive")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                return;
            }
            if (path.equals("/version")) {
                try {
                    // Holding the /version reply keeps the version check running, so the dialog
                    // and banner can be seen mid-check. Afterwards it gets a 404 with no body.
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        versionApi.start();
        try {
            AndroidHost host = new AndroidHost();
            MainActivity activity = host.start();
            ImageView banner = AndroidHost.findView(activity.getWindow().getDecorView(), ImageView.class);
            host.pumpUntil("the loading dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertEquals(View.VISIBLE, banner.getVisibility());

            // Releasing the latch lets /version answer, which should close the dialog and hide the
            // banner.
            release.countDown();
            host.pumpUntil("the end of loading", 10000, () -> !loading.isShowing() && banner.getVisibility() == View.GONE);
            // With /web pointing at a body that is not an archive, a direct update check is
            // expected to fail with IOException.
            assertThrows(IOException.class, () -> WebFileVersionControl.getInstance().checkUpdate());
        } finally {
            // Counted down again so that a failing assertion does not leave the /version handler
            // blocked; a second countDown has no effect.
            release.countDown();
            versionApi.stop(0);
        }
    }

    @Test
    public void nativeApiTakesTheNextPortWhen8080IsTaken() throws Exception {
        try (ServerSocket taken = new ServerSocket(8080)) {
            AndroidHost host = new AndroidHost();
            host.start();
            assertEquals(8081, host.nativePort());
            host.stop();
        }
    }

    @Test
    public void storedLanguageSetsTheLocale() {
        // commit writes the language synchronously, before the app reads it at startup.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putString("language", "zh_tw").commit();
        MainActivity activity = new AndroidHost().start();
        assertEquals(Locale.TAIWAN, activity.getResources().getConfiguration().locale);
        assertEquals("確認", activity.getString(R.string.confirm));
    }
}
