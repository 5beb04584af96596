/*
 * Checks the startup version comparison against a BackendStub on port 8180. A newer server version
 * brings up an update dialog, an equal one shows nothing beyond the loading dialog, and an
 * unreachable server offers retry or exit. Buttons that must quit the app are clicked under a
 * temporary SecurityManager that turns System.exit into an exception, so the test runner survives
 * and the exit status can be checked.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorbeza.chengwei.host.AndroidHost;
import com.torremex.util.template.LoadingRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.Permission;

import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class NativeVersionCheckTest {
    /**
     * Started only by tests that need a server; stopStub skips it while it is null.
     */
    private BackendStub stub;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
    }

    private void startStub(String nativeVersion) throws Exception {
        // In these tests 1.0.7 triggers the update dialog and 1.0.6 does not, so 1.0.6 matches the
        // app's own version.
        stub = new BackendStub(nativeVersion, 1, new File("src/main/web"));
        stub.start(8180);
    }

    private static AlertDialog waitForDialog(AndroidHost host, String message) {
        // Matches on the message text, since a loading dialog or an earlier alert may also be the
        // latest one.
        host.pumpUntil("the dialog: " + message, 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the button, which must end the app with System.exit(0). */
    private static void clickAndExpectExit(AndroidHost host, AlertDialog dialog, int button) {
        // checkPermission is overridden to allow everything, so only exit is intercepted and
        // setSecurityManager(null) in the finally block still succeeds.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(button).performClick();
            host.pump();
            // Reached only if the click returned without exiting.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogWhoseConfirmOpensTheStore() throws Exception {
        startStub("1.0.7");
        AndroidHost host = new AndroidHost();
        MainActivity activity = host.start();
        AlertDialog update = waitForDialog(host, activity.getString(R.string.goToPlayStore));

        clickAndExpectExit(host, update, DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the store page before it exits.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dorbeza.chengwei", store.getDataString());
    }

    @Test
    public void equalServerVersionShowsNothing() throws Exception {
        startStub("1.0.6");
        AndroidHost host = new AndroidHost();
        host.start();
        // The check is over once no loading remains registered.
        host.pumpUntil("the version check", 10000, () -> !LoadingRegistry.getLoadingRegistry().hasLoading());
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no dialog but the loading one", latest == null || latest instanceof ProgressDialog);
    }

    @Test
    public void serverDownOffersRetryWhichAsksAgain() throws Exception {
        AndroidHost host = new AndroidHost();
        MainActivity activity = host.start();
        AlertDialog failed = waitForDialog(host, activity.getString(R.string.systemNoResponse));
        // With no server reachable, the negative button is labelled exit, and the positive one
        // retries.
        assertEquals(activity.getString(R.string.exit), failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Starting the stub before clicking retry makes the second request succeed and report a
        // newer version.
        startStub("1.0.7");
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog update = waitForDialog(host, activity.getString(R.string.goToPlayStore));
        clickAndExpectExit(host, update, DialogInterface.BUTTON_NEGATIVE);
    }
}
