/*
 * Drives the app inside Robolectric the way a device would. start seeds an Android ID and builds
 * MainActivity. pump then advances the main looper by the wall-clock time since the last pump, and
 * handles what the app asked of Android: services it started, activities it started, activities
 * that are finishing, and permission requests. It repeats this until a round finds nothing to do.
 * A stack of Screen records ties each activity to its caller and request code, so a finished
 * activity can hand back its result and resume the caller. pumpUntil and runFor repeat pump with
 * short sleeps, and stop tears the stack down.
 */
package com.dorbeza.chengwei.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorbeza.chengwei.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android for the app inside Robolectric: starts MainActivity through onResume, keeps the
 * main looper running with the real clock, starts each activity and service of the app that the
 * app starts, hands activity results back to the caller, and answers permission requests as the
 * user would (allowing them only when userAllowsPermissions is set). Intents for other apps are
 * kept in otherAppIntents.
 */
public class AndroidHost {
    /** One activity on the back stack. */
    private static final class Screen {
        /**
         * Every lifecycle step of this activity on the stack goes through this controller.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The request code from startActivityForResult, or -1 for a plain start; finishActivities
         * hands a result back only when this is 0 or more.
         */
        final int requestCode;
        /**
         * The screen that was on top when this one started, or null for MainActivity; it receives
         * this screen's result and is resumed when this screen leaves the top.
         */
        final Screen caller;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Screen caller) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /**
     * Intents whose component is missing or belongs to another package; nothing starts them.
     */
    public final List<Intent> otherAppIntents = new ArrayList<>();
    /**
     * Every permission request answered so far, and the record that stops answerPermissions from
     * answering one request twice.
     */
    public final List<ShadowActivity.PermissionsRequest> permissionRequests = new ArrayList<>();
    /**
     * Read when each request is answered, so a change affects only requests answered later.
     */
    public boolean userAllowsPermissions = false;
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Passed to onStartCommand and counted across all services: the first start gets 1, the next
     * 2, and so on.
     */
    private int startId = 0;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * nanoTime of the last looper advance; pump moves the looper clock on by the real time elapsed
     * since then.
     */
    private long lastPump = System.nanoTime();

    public MainActivity start() {
        // A device has an Android ID, which Robolectric's lacks until it is given one.
        if (Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new SecureRandom().nextLong()));
        }
        // setup runs the activity through create, start, postCreate, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first screen gets -1 and no caller, so its finishing returns no result.
        stack.add(new Screen(controller, -1, null));
        // Handles whatever MainActivity started while being created before start returns.
        pump();
        return controller.get();
    }

    /** The activity on top of the back stack. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main looper for the real time that has passed, then does what Android would. */
    public void pump() {
        // Capped at 20 rounds, so an app that starts something every round cannot hold the call
        // forever; the leftover work waits for the next pump.
        for (int round = 0; round < 20; round++) {
            long now = System.nanoTime();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Clamped at zero. A message posted with a 500 ms delay runs once 500 ms of wall time
            // have passed, even if those are spread over several pumps.
            looper.idleFor(Duration.ofNanos(Math.max(0, now - lastPump)));
            lastPump = now;
            // Uses non-short-circuit & so all four handlers run in every round; with && a handler
            // that found work would skip the ones after it.
            if (!startServices() & !startActivities() & !finishActivities() & !answerPermissions()) {
                return;
            }
        }
    }

    /** Pumps until the condition holds, failing after the timeout. */
    public void pumpUntil(String what, long timeoutMillis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The condition is checked only after a pump, so it has held under the latest looper
            // state when the method returns.
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so the last pump may end past it.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // The 10 ms pause lets other threads, such as an HTTP client thread, make progress and
            // lets real time build up for the next idleFor.
            sleep(10);
        }
    }

    public void runFor(long millis) {
        // Keeps the app running for about millis of wall time; the last round can overrun by one
        // pump and one sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump();
            sleep(10);
        }
    }

    /** The port of the app's native API server, or -1 while it does not run. */
    public int nativePort() {
        try {
            // Both methods are looked up and opened through reflection; a missing class or method
            // comes out as IllegalStateException.
            Method getInstance = Class.forName("com.midero.iris.WebServer").getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object server = getInstance.invoke(null);
            Method getPort = server.getClass().getDeclaredMethod("getPort");
            getPort.setAccessible(true);
            return (Integer) getPort.invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes every activity of the app, top first. */
    public void stop() {
        // Goes from the top down; activities already destroyed get no further lifecycle calls.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (!activity.isDestroyed()) {
                stack.get(i).controller.pause().stop().destroy();
            }
        }
        stack.clear();
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T findView(View view, Class<T> type) {
        // The root view itself counts, so findView(webView, WebView.class) returns webView.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition means views that are not groups have no
        // children searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static WebView findWebView(View view) {
        return findView(view, WebView.class);
    }

    /**
     * Only an explicit component in the app's own package counts; an implicit intent has no
     * component and goes to otherAppIntents.
     */
    private boolean isOwn(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && component.getPackageName().equals(application.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> componentClass(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean startServices() {
        boolean started = false;
        Intent intent;
        // Drains every service start recorded since the last round.
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            started = true;
            if (!isOwn(intent)) {
                otherAppIntents.add(intent);
                continue;
            }
            Class<? extends Service> type = componentClass(intent);
            // Each service of the app is created and gets one startCommand with flags 0 and the
            // next start id; its controller is not kept.
            Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
        }
        return started;
    }

    private boolean startActivities() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            started = true;
            int requestCode = -1;
            // The for-result record is taken only when it matches this intent by filterEquals, so
            // a plain start queued ahead of a for-result start keeps -1.
            IntentForResult forResult = shadowOf(application).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                requestCode = shadowOf(application).getNextStartedActivityForResult().requestCode;
            }
            if (!isOwn(intent)) {
                otherAppIntents.add(intent);
                continue;
            }
            // The current top becomes the caller and is paused and stopped, as Android does with
            // the activity underneath a new one.
            Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (caller != null) {
                caller.controller.pause().stop();
            }
            Class<? extends Activity> type = componentClass(intent);
            // setup resumes the new activity, which becomes the new top.
            stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode, caller));
        }
        return started;
    }

    private boolean finishActivities() {
        boolean finished = false;
        // Walks a copy because screens are removed from stack inside the loop.
        for (Screen screen : new ArrayList<>(stack)) {
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            finished = true;
            // Taken before removal: only the top finishing resumes its caller, while a finished
            // screen lower down only returns its result.
            boolean wasTop = screen == stack.get(stack.size() - 1);
            stack.remove(screen);
            if (!activity.isDestroyed()) {
                screen.controller.pause().stop().destroy();
            }
            Screen caller = screen.caller;
            // No result and no resume when the caller is null or has already left the stack, for
            // example because it finished earlier in this same loop.
            if (caller == null || !stack.contains(caller)) {
                continue;
            }
            // The code and intent are whatever the finished activity passed to setResult.
            if (screen.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(caller.controller.get()).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            // The caller is restarted and resumed only when it is now on top and is not finishing
            // itself.
            if (wasTop && caller == stack.get(stack.size() - 1) && !caller.controller.get().isFinishing()) {
                caller.controller.restart().resume();
            }
        }
        return finished;
    }

    private boolean answerPermissions() {
        boolean answered = false;
        for (Screen screen : new ArrayList<>(stack)) {
            Activity activity = screen.controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The shadow keeps returning its last request, so the seen list makes each request get
            // exactly one answer; activities that are finishing are not answered.
            if (request == null || permissionRequests.contains(request) || activity.isFinishing()) {
                continue;
            }
            permissionRequests.add(request);
            answered = true;
            if (userAllowsPermissions) {
                // Grants every requested permission at once; otherwise nothing is granted, and
                // only permissions already held come back as granted.
                shadowOf(application).grantPermissions(request.requestedPermissions);
            }
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                // Each result comes from the actual check: for CAMERA held and
                // ACCESS_FINE_LOCATION not held, the results are [GRANTED, DENIED].
                results[i] = activity.checkSelfPermission(request.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // Calls the activity directly, as the answer of the system dialog would.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return answered;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
