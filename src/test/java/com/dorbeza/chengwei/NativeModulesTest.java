/*
 * Drives the app's local native HTTP interface end to end: each test starts the app through
 * AndroidHost, sends requests with Http, and checks both the reply and the visible effect on the
 * activity, its WebView, toasts or dialogs. Setup waits until a native port has been assigned,
 * because every call is addressed to that port. Http.call waits for its reply. Http.send returns a
 * Future for endpoints that only answer after a dialog choice, so the test keeps pumping the main
 * looper until that Future is done. Each test stops the host afterwards.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorbeza.chengwei.host.AndroidHost;
import com.midero.iris.Iris;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Future;

/** Each module under /native, called over HTTP on the app's port. */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
    private AndroidHost host;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void startApp() {
        host = new AndroidHost();
        activity = host.start();
        // Calls made before a port is known (0 or less) would have nowhere to go, so the main
        // looper is pumped until the server reports one, for at most 10000 ms.
        host.pumpUntil("the native port", 10000, () -> host.nativePort() > 0);
        webView = AndroidHost.findWebView(activity.getWindow().getDecorView());
    }

    @After
    public void stopApp() {
        host.stop();
    }

    @Test
    public void exitFinishesTheActivity() throws Exception {
        // The 204 only acknowledges the request; finishing happens later on the main thread, hence
        // the wait.
        assertEquals(204, Http.call(host, "GET", "/exit", null).code);
        host.pumpUntil("the activity to finish", 5000, activity::isFinishing);
    }

    @Test
    public void statusBarHeightAndStyle() throws Exception {
        // The reported height comes from Iris's config rather than being measured from the
        // activity.
        Http.Reply height = Http.call(host, "GET", "/device/statusbar", null);
        assertEquals("{\"height\":" + Iris.getConfig().statusBarHeight + "}", height.text());

        // The pump lets the queued UI change run before the margin is read. After style normal,
        // the WebView sits below the status bar, with its top margin equal to the bar height. Any
        // other style, or no body at all, gets a 400.
        assertEquals(204, Http.call(host, "PUT", "/device/statusbar", "{\"style\":\"normal\"}").code);
        host.pump();
        assertTrue(activity.getStatusBarHeight() > 0);
        assertEquals(activity.getStatusBarHeight(), ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin);
        assertEquals(400, Http.call(host, "PUT", "/device/statusbar", "{\"style\":\"dark\"}").code);
        assertEquals(400, Http.call(host, "PUT", "/device/statusbar", null).code);
    }

    @Test
    public void deviceInfoComesFromTheAppsProvider() throws Exception {
        Iris.getConfig().pushId = "client-7";
        Http.Reply reply = Http.call(host, "GET", "/device", null);
        assertEquals(200, reply.code);
        assertTrue(reply.text(), reply.text().contains("\"pushid\":\"client-7\""));
        assertTrue(reply.text(), reply.text().contains("\"version\":\"" + Iris.getConfig().androidVersion + "\""));
    }

    @Test
    public void notificationEventsRunTheirFunctions() throws Exception {
        // Each POST maps an event name to a page function; a registered back event replaces the
        // activity's default back handling.
        assertEquals(204, Http.call(host, "POST", "/notification", "{\"eventName\":\"back\",\"function\":\"goBack\"}").code);
        assertEquals(204, Http.call(host, "POST", "/notification", "{\"eventName\":\"resume\",\"function\":\"refresh\"}").code);

        activity.onBackPressed();
        host.pump();
        // The function is invoked by loading a javascript: URL, so the last loaded URL shows which
        // one ran, and the activity stays open.
        assertEquals("javascript:goBack()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        activity.onPause();
        activity.onResume();
        host.pump();
        assertEquals("javascript:refresh()", shadowOf(webView).getLastLoadedUrl());

        // Once the back mapping is deleted, back falls through to its default behaviour and
        // finishes the activity.
        assertEquals(204, Http.call(host, "DELETE", "/notification", "{\"eventName\":\"back\"}").code);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageLanguageBrowserAndCoffeePot() throws Exception {
        assertEquals(204, Http.call(host, "PUT", "/storage", "{\"name\":\"Lin\",\"age\":30}").code);
        // Keys are passed as a repeated query parameter. The JSON number 30 comes back as the
        // string "30", and a key that was never stored answers 404.
        Http.Reply stored = Http.call(host, "GET", "/storage?keys=name&keys=age", null);
        assertEquals(200, stored.code);
        assertTrue(stored.text(), stored.text().contains("\"name\":\"Lin\"") && stored.text().contains("\"age\":\"30\""));
        assertEquals(404, Http.call(host, "GET", "/storage?keys=unknown", null).code);

        assertEquals(204, Http.call(host, "PUT", "/app/language", "{\"language\":\"vi\"}").code);
        assertEquals("{\"language\":\"vi\",\"version\":\"TME106R04\"}", Http.call(host, "GET", "/app", null).text());

        // Hiding uses INVISIBLE rather than GONE, so the WebView keeps its place in the layout.
        assertEquals(204, Http.call(host, "PUT", "/browser", "{\"visible\":false}").code);
        host.pump();
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(204, Http.call(host, "PUT", "/browser", "{\"visible\":true}").code);
        host.pump();
        assertEquals(View.VISIBLE, webView.getVisibility());

        // GET serves the coffee text, while POST answers 418, the HTTP teapot code.
        assertTrue(Http.call(host, "GET", "/coffeePot", null).text().startsWith("Here is your coffee"));
        assertEquals(418, Http.call(host, "POST", "/coffeePot", null).code);
    }

    @Test
    public void toastAndBrightness() throws Exception {
        assertEquals(200, Http.call(host, "GET", "/dialog/toast?msg=Saved", null).code);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Brightness type 1 is read back as the float 1.0; 5 is outside the accepted range and
        // gets 422.
        assertEquals(204, Http.call(host, "PUT", "/device/brightness", "{\"type\":1}").code);
        assertEquals("{\"type\":1.0}", Http.call(host, "GET", "/device/brightness", null).text());
        assertEquals(422, Http.call(host, "PUT", "/device/brightness", "{\"type\":5}").code);
    }

    @Test
    public void alertShowsTheItemsOfAWorkspaceFileAndAnswersTheChoice() throws Exception {
        File workspace = new File(Iris.getConfig().workspace);
        workspace.mkdirs();
        Files.write(new File(workspace, "alert.json").toPath(),
                ("{\"title\":\"Pay by\",\"quit\":true,\"items\":[{\"code\":\"cash\",\"title\":\"Cash\"},"
                        + "{\"code\":\"card\",\"title\":\"Card\"},{\"code\":\"bank\",\"title\":\"Bank\"}]}")
                        .getBytes(StandardCharsets.UTF_8));
        // The alert request stays open until the user picks, so it is sent asynchronously. The
        // dialog takes its title and items from the named file inside the workspace.
        Future<Http.Reply> reply = Http.send(host, "GET", "/dialog/alert?datasource=alert.json", null);
        host.pumpUntil("the alert", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pay by", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView items = dialog.getListView();
        assertEquals("Card", items.getAdapter().getItem(1).toString());
        // Tapping position 1 picks the second item, Card, whose code is returned in the reply
        // together with status true.
        items.performItemClick(items.getChildAt(1), 1, 1);
        host.pumpUntil("the reply", 10000, reply::isDone);
        assertEquals("{\"code\":\"card\",\"status\":true}", reply.get().text());

        // A datasource path that climbs out of the workspace with .. is refused with 400 rather
        // than read.
        assertEquals(400, Http.call(host, "GET", "/dialog/alert?datasource=../shared_prefs/setting.xml", null).code);
    }

    @Test
    public void unknownPathAnswers404AndUnhandledMethod405() throws Exception {
        assertEquals(404, Http.call(host, "GET", "/nothing", null).code);
        // /app exists, so a method it doesn't handle answers 405 rather than 404.
        assertEquals(405, Http.call(host, "DELETE", "/app", null).code);
    }

    @Test
    public void pagesFromFilesMayPutAfterAskingFirst() throws Exception {
        // Pages loaded from files send the Origin "null". The preflight for a PUT must be allowed
        // with a wildcard origin and the Content-Type header, or the browser would block the real
        // request.
        HttpURLConnection preflight = (HttpURLConnection) new URL("http://localhost:" + host.nativePort() + "/native/storage").openConnection();
        preflight.setRequestMethod("OPTIONS");
        preflight.setRequestProperty("Origin", "null");
        preflight.setRequestProperty("Access-Control-Request-Method", "PUT");
        assertEquals(204, preflight.getResponseCode());
        assertEquals("*", preflight.getHeaderField("Access-Control-Allow-Origin"));
        assertTrue(preflight.getHeaderField("Access-Control-Allow-Methods").contains("PUT"));
        assertEquals("Content-Type", preflight.getHeaderField("Access-Control-Allow-Headers"));
    }
}
