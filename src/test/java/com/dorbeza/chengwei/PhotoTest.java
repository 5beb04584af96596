/*
 * Exercises the photo flow reached through /device/camera. The request opens PhotoActivity with a
 * three-item list (take, select, cancel), and every path ends in one HTTP reply: the picture's
 * bytes, or an empty body when permission is denied or the picture can't be read. openList sends
 * the request and waits for the list, and choose taps a position and pumps. Gallery is a fake
 * media store, so a picked content URI can be resolved to a file. One test bypasses HTTP and uses
 * PendingRequest directly to check that a camera result reaches the caller after the photo screen
 * is recreated.
 */
package com.dorbeza.chengwei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;

import com.dorbeza.chengwei.host.AndroidHost;
import com.dorbeza.modules.photo.CameraActivity;
import com.dorbeza.modules.photo.PhotoActivity;
import com.dorbeza.modules.photo.PhotoPermissionActivity;
import com.midero.iris.component.PendingRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    /**
     * List positions of the three options, used as both the click position and the id.
     */
    private static final int TAKE = 0;
    private static final int SELECT = 1;
    private static final int CANCEL = 2;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AndroidHost host;
    /**
     * Set by openList and read by each test once the flow finishes.
     */
    private Future<Http.Reply> reply;

    /** The gallery's media store: every picture is the file named by the uri's last segment. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; a test must set this before
         * registering the provider.
         */
        static File pictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Returns one row with one DATA column: for .../images/media/42 the path is
            // pictures/42.
            cursor.addRow(new Object[]{new File(pictures, uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startApp() {
        host = new AndroidHost();
        host.start();
    }

    private AlertDialog openList() {
        reply = Http.send(host, "GET", "/device/camera", null);
        host.pumpUntil("the photo list", 10000, () -> host.top() instanceof PhotoActivity
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(int option) {
        ListView list = openList().getListView();
        // The list must hold exactly take, select and cancel, or the position constants would tap
        // the wrong option.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(option), option, option);
        host.pump();
    }

    @Test
    public void takePhotoWithPermissionsAnswersAllBytesOfThePicture() throws Exception {
        // Both permissions are granted, so no request stands between the list and the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(TAKE);
        host.pumpUntil("the camera", 10000, () -> host.top() instanceof CameraActivity);
        Activity camera = host.top();
        // The camera was told where to write through EXTRA_OUTPUT; that file is what the reply
        // must contain, byte for byte.
        File picture = new File(((Uri) camera.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Clicks the first Button found in the camera screen's view tree.
        AndroidHost.findView(camera.getWindow().getDecorView(), Button.class).performClick();
        host.pumpUntil("the reply", 10000, reply::isDone);

        assertEquals(200, reply.get().code);
        assertTrue(picture.length() > 0);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), reply.get().body);
    }

    @Test
    public void deniedPermissionAnswersAnEmptyBody() throws Exception {
        choose(TAKE);
        host.pumpUntil("the reply", 10000, reply::isDone);
        assertEquals(200, reply.get().code);
        assertEquals(0, reply.get().body.length);
        // Without a grant the reply is still 200, but with no bytes; the first permission request
        // asked for storage, then camera, in that order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                host.permissionRequests.get(0).requestedPermissions);
    }

    @Test
    public void selectPhotoAfterTheGrantOpensTheGalleryAndAnswersItsPicture() throws Exception {
        Gallery.pictures = folder.getRoot();
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(new File(folder.getRoot(), "42").toPath(), bytes);
        // Registering under MediaStore.AUTHORITY makes EXTERNAL_CONTENT_URI/42 resolve through
        // Gallery to the file written above, whose five bytes must come back.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        host.userAllowsPermissions = true;

        choose(SELECT);
        host.pumpUntil("the gallery", 10000, () -> host.otherAppIntents.stream().anyMatch(i -> Intent.ACTION_PICK.equals(i.getAction())));
        Activity photo = host.top();
        assertTrue(photo instanceof PhotoActivity);
        // The gallery is another app, so its pick result is handed straight to PhotoActivity.
        shadowOf(photo).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42")));
        host.pumpUntil("the reply", 10000, reply::isDone);
        assertArrayEquals(bytes, reply.get().body);
    }

    @Test
    public void aPictureThatNoProviderServesAnswersAnEmptyBody() throws Exception {
        host.userAllowsPermissions = true;
        choose(SELECT);
        host.pumpUntil("the gallery", 10000, () -> host.otherAppIntents.stream().anyMatch(i -> Intent.ACTION_PICK.equals(i.getAction())));
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other.gallery/images/7")));
        host.pumpUntil("the reply", 10000, reply::isDone);
        assertEquals(200, reply.get().code);
        assertEquals(0, reply.get().body.length);
    }

    @Test
    public void theCamerasPictureIsAnsweredWhenThePhotoScreenWasMadeAgain() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] answer = new String[1];
        // A one-element array lets the lambda store the result; request id 7 ties the callback to
        // the screen launched next.
        PendingRequest.getInstance().pendingCallback(7, result -> answer[0] = result);
        PhotoActivity.launch(application, 7);
        // Builds the activity from the intent that launch started, rather than going through the
        // host.
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(application).getNextStartedActivity()).setup();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(list.getChildAt(TAKE), TAKE, TAKE);
        IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();

        // Recreating destroys and rebuilds the activity. The list must not reappear, and the
        // camera result is then delivered to the new instance using the old request code.
        controller.recreate();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(controller.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The result passed to the callback is the path the camera was asked to write to.
        assertEquals(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), answer[0]);
    }

    @Test
    public void cancelOrBackClosesTheListWithAReply() throws Exception {
        choose(CANCEL);
        host.pumpUntil("the reply", 10000, reply::isDone);
        assertTrue(host.top() instanceof MainActivity);

        // cancel() is what back does to a dialog; it too must produce a reply and return to
        // MainActivity.
        openList().cancel();
        host.pumpUntil("the reply", 10000, reply::isDone);
        assertTrue(host.top() instanceof MainActivity);
    }
}
