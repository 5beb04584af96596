/*
 * Starts the app and drives its WebView hooks by hand, acting as the page. JSON alerts become
 * native dialogs, and a phone alert's confirm button leads to a call that depends on the
 * permission answer. Non-JSON alerts are left to the WebView. Links to outside sites go to other
 * apps, while localhost and file pages load in place.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorbeza.chengwei.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPageHooksTest {
    /**
     * A phone alert: message and button texts for the dialog, and data as the number to call.
     */
    private static final String PHONE_ALERT =
            "{\"type\":\"phone\",\"message\":\"Call?\",\"confirmText\":\"Call\",\"cancelText\":\"No\",\"data\":\"0212345678\"}";
    private AndroidHost host;
    private WebView webView;
    private WebChromeClient chromeClient;

    @Before
    public void startApp() {
        host = new AndroidHost();
        MainActivity activity = host.start();
        webView = AndroidHost.findWebView(activity.getWindow().getDecorView());
        chromeClient = shadowOf(webView).getWebChromeClient();
    }

    /**
     * Calls the chrome client as if the page had run alert(message); the return value says whether
     * the app took the alert over.
     */
    private boolean alert(String message) {
        return chromeClient.onJsAlert(webView, "file:///html/Home.html", message, new JsResult(result -> { }));
    }

    private AlertDialog phoneDialog() {
        assertTrue(alert(PHONE_ALERT));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call?", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    /**
     * True once the app has sent another app a call intent for the number in PHONE_ALERT.
     */
    private boolean called() {
        return host.otherAppIntents.stream().anyMatch(intent -> Intent.ACTION_CALL.equals(intent.getAction())
                && "tel:0212345678".equals(intent.getDataString()));
    }

    @Test
    public void phoneAlertCallsAfterThePermissionIsGranted() {
        // Makes the host grant the call permission when the app asks for it.
        host.userAllowsPermissions = true;
        phoneDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pumpUntil("the call", 5000, this::called);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void phoneAlertWithDeniedPermissionFinishesWithoutCalling() {
        phoneDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a permission request was made and MainActivity is back on top, then checks
        // that no call went out.
        host.pumpUntil("the permission answer", 5000, () -> !host.permissionRequests.isEmpty() && host.top() instanceof MainActivity);
        assertFalse(called());
    }

    @Test
    public void otherAlertHasOneButtonAndPlainTextFallsBack() {
        assertTrue(alert("{\"type\":\"info\",\"message\":\"Saved\",\"confirmText\":\"OK\"}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // A non-phone alert keeps only the confirm button; the cancel button is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        assertFalse(alert("plain text"));
        // Plain text is not JSON, so the alert is left to the WebView and no new dialog is shown.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void outsideLinksOpenInAnotherAppAndLocalhostStays() {
        CustomWebViewClient client = (CustomWebViewClient) shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/news"));
        // Runs the queued work so the view intent is recorded.
        host.pump();
        Intent intent = host.otherAppIntents.get(host.otherAppIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());

        // false lets the WebView load these pages itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/html/Next.html"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///data/html/Next.html"));

        // From here Robolectric throws ActivityNotFoundException when no app handles an intent.
        // The last call therefore shows that the client absorbs that failure and still claims the
        // URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown-app:open"));
    }
}
