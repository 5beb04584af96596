/*
 * Starts the app under Robolectric with no back end reachable and checks the first start. The web
 * archive bundled with the app is unpacked into the Iris workspace, and Home.html is loaded from
 * there as a file URL. Once the page finishes, it is told the native API port, file-URL cross
 * access stays off and English becomes the stored language.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorbeza.chengwei.host.AndroidHost;
import com.midero.iris.Iris;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startUnpacksTheAssetArchiveAndLoadsTheHomePage() throws Exception {
        // No back end runs: the remote archive is out of reach, so the asset's is the one used.
        AndroidHost host = new AndroidHost();
        MainActivity activity = host.start();
        // A positive native port is taken as the end of startup.
        host.pumpUntil("the home page", 10000, () -> host.nativePort() > 0);

        File workspace = new File(Iris.getConfig().workspace);
        // The file must hold exactly the webVersion string, so even a trailing newline fails the
        // check.
        assertEquals(activity.getString(R.string.webVersion),
                new String(Files.readAllBytes(new File(workspace, "version.txt").toPath())));
        assertTrue(new File(workspace, "html/Home.html").isFile());
        WebView webView = AndroidHost.findWebView(activity.getWindow().getDecorView());
        String home = "file://" + workspace + "/html/Home.html";
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView runs no page callbacks, so the finish is fired by hand. The app
        // then loads a javascript: URL that hands the page its port: for example, port 8080 gives
        // javascript:NativePort = {'port':8080};.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, home);
        assertEquals("javascript:NativePort = {'port':" + host.nativePort() + "};", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals("en_us", activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("language", ""));
        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().locale);
    }
}
