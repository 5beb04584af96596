/*
 * Covers push registration and delivery. At start the app registers with a push server, then
 * stores the returned client id in two preference files and in Iris's config; a token refresh
 * through SInstanceIDListenerService registers again. A minimal HttpServer on 8180 records the
 * registration form and answers with an empty client id to exercise the failure path. A message
 * given to SCustomGcmListenerService must become exactly one notification that opens MainActivity.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.dorbeza.chengwei.host.AndroidHost;
import com.midero.gcm.SInstanceIDListenerService;
import com.midero.iris.Iris;
import com.sun.net.httpserver.HttpServer;
import com.torremex.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferences push = application.getSharedPreferences("notification_info", Context.MODE_PRIVATE);

    @Test
    public void registrationAtStartSavesTheClientIdAndTokenRefreshRegistersAgain() throws Exception {
        // A stale id stored beforehand must be replaced, not reused.
        push.edit().putString("clientId", "old-id").commit();
        BackendStub stub = new BackendStub("1.0.6", 1, new File("src/main/web"));
        stub.start(8180);
        try {
            AndroidHost host = new AndroidHost();
            MainActivity activity = host.start();
            SharedPreferences setting = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
            // Registration is asynchronous, so the test waits until the setting holds a non-empty
            // id.
            host.pumpUntil("the client id", 10000, () -> !setting.getString("GCMClientId", "").isEmpty());
            String clientId = setting.getString("GCMClientId", "");
            assertNotEquals("old-id", clientId);
            assertEquals(clientId, push.getString("clientId", ""));
            assertEquals(clientId, Iris.getConfig().pushId);
            assertTrue(Http.call(host, "GET", "/device", null).text().contains("\"pushid\":\"" + clientId + "\""));

            String token = push.getString("gcmToken", "");
            application.startService(new Intent(application, SInstanceIDListenerService.class));
            // Using the old token as the default means a missing key counts as unchanged; the new
            // token must also be non-empty.
            host.pumpUntil("the new token", 10000, () -> !push.getString("gcmToken", token).equals(token)
                    && !push.getString("gcmToken", "").isEmpty());
            // Refreshing the token keeps the same client id.
            assertEquals(clientId, push.getString("clientId", ""));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void pushServerGetsTheDeviceAndAnEmptyClientIdClearsTheTokenAndReportsTheError() throws Exception {
        // The serial is set to Build.UNKNOWN and ANDROID_ID to a fixed value; the form's uid must
        // be the MD5 of that value.
        ShadowBuild.setSerial(Build.UNKNOWN);
        ShadowBuild.setModel("Galaxy S9+");
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Map<String, String> form = new ConcurrentHashMap<>();
        // Binds the port the BackendStub uses in the other tests, so the app's registration
        // request arrives here.
        HttpServer pushServer = HttpServer.create(new InetSocketAddress("localhost", 8180), 0);
        pushServer.createContext("/push", exchange -> {
            // Parses the url-encoded body into form, splitting each pair at its first = only.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
            // A response whose clientId element is empty is the case under test.
            byte[] body = "<response>\n  <clientId></clientId>\n</response>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pushServer.start();
        try {
            AndroidHost host = new AndroidHost();
            host.start();
            host.pumpUntil("the error", 10000, () -> ShadowLog.getLogsForTag("MainActivity").stream()
                    .anyMatch(log -> log.msg.equals("showAlertDialog: Push Server Register fail.")));
            assertFalse(push.contains("gcmToken"));
            // The default of true means the key must have been stored explicitly as false.
            assertFalse(push.getBoolean("sentTokenToServer", true));
            // The model "Galaxy S9+" is sent with its space removed.
            assertEquals("GalaxyS9+", form.get("codeName"));
            assertEquals(MD5Util.calculateMD5(new ByteArrayInputStream("9774d56d682e549c".getBytes(StandardCharsets.UTF_8))), form.get("uid"));
        } finally {
            pushServer.stop(0);
        }
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() {
        // The host is only used to pump the looper; the app's activity is never started here.
        AndroidHost host = new AndroidHost();
        application.startService(new Intent(application, SCustomGcmListenerService.class)
                .putExtra("from", "/topics/global").putExtra("alert", "Your order has shipped"));
        host.pump();

        List<Notification> notifications = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals(application.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your order has shipped", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
