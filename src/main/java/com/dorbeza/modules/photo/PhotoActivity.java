/*
 * Presents a three-choice dialog to take a photo, pick one from the gallery, or cancel. It sends
 * the outcome to the callback that PendingRequest holds under the request id from the launching
 * intent, then finishes. When a permission is missing, the camera and gallery choices first go
 * through PhotoPermissionActivity. Its OK result comes back to onActivityResult, which reruns the
 * same launch. The camera is handed a target file whose path and Uri are kept in fields and saved
 * across recreation. Cancelling replies with PhotoDTO as JSON, while a camera or gallery result
 * replies with the bare file path, which is empty on failure.
 */
package com.dorbeza.modules.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.torremex.util.SSystemUtil;
import com.google.gson.Gson;
import com.midero.iris.component.PendingRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Locale;

public class PhotoActivity extends Activity{
    /**
     * Request codes that onActivityResult switches on; each must stay distinct from the others.
     */
    private static final int I_CAMERA_REQUEST_CODE  = 0;
    private static final int I_GALLERY_REQUEST_CODE = 1;
    private static final int I_PERMISSION_REQUEST_CODE = 2;
    private static final int I_GALLERY_PERMISSION_REQUEST_CODE = 3;

    private AlertDialog mDialog;
    /**
     * Keys for the launch extra and for the saved instance state bundle.
     */
    private static final String REQUEST_ID = "REQUEST_ID";
    private static final String PHOTO_FILE_PATH = "PHOTO_FILE_PATH";
    private static final String PHOTO_URI = "PHOTO_URI";
    private static final String DIALOG_SHOWING = "DIALOG_SHOWING";
    private static final int IMAGE_MAX_WIDTH = 480;
    private static final int IMAGE_MAX_HEIGHT = 960;

    /**
     * Reply object shared by every reply of this screen; cancel sends it whole as JSON with an
     * empty uri.
     */
    private PhotoDTO photoDTO;
    private Uri  mPhotoUri;
    /**
     * Absolute path of the camera's target file; starts empty and is set by launchCamera before
     * any camera or permission screen opens.
     */
    private String mPhotoFilePath = "";
    private int mBitmapRotation = 0;

    /**
     * Starts this screen from any Context; response() reads requestId back to find the pending
     * callback.
     */
    public static void launch(Context context, int requestId){
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra(REQUEST_ID, requestId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeLanguage();
        photoDTO =new PhotoDTO();
        // A screen made again, e.g. on rotation, keeps the camera's file and shows the dialog only
        // if it showed before.
        if (savedInstanceState != null) {
            mPhotoFilePath = savedInstanceState.getString(PHOTO_FILE_PATH);
            mPhotoUri = savedInstanceState.getParcelable(PHOTO_URI);
        }
        // The click handler matches the chosen label against these same strings, so the three
        // labels must differ for each choice to be told apart.
        final CharSequence[] options = {getString(R.string.turn_on_the_camera), getString(R.string.select_photo), getString(R.string.cancel)};

        if(mDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.upload_photo);

            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int item) {
                    if (options[item].equals(getString(R.string.turn_on_the_camera))) {
                        PhotoActivity.this.launchCamera();
                        dialogInterface.dismiss();
                    } else if (options[item].equals(getString(R.string.select_photo))) {
                        // Without storage permission, the gallery choice goes through
                        // PhotoPermissionActivity first; a granted result then opens the gallery.
                        if(SSystemUtil.isPermissionGranted(PhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == false){
                            Intent intent = new Intent(PhotoActivity.this, PhotoPermissionActivity.class);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                            startActivityForResult(intent, I_GALLERY_PERMISSION_REQUEST_CODE);
                        }else {
                            launchGallery();
                        }
                        dialogInterface.dismiss();
                    } else if (options[item].equals(getString(R.string.cancel))) {
                        // dismiss() does not run the cancel listener below, so this branch sends
                        // its own reply before closing.
                        photoDTO.uri = "";
                        String strJson = new Gson().toJson(photoDTO);
                        response(strJson);
                        dialogInterface.dismiss();
                        finish();
                    }
                }
            });

            // Runs when the dialog is cancelled, e.g. with the back key, and replies the same way
            // as the Cancel choice, so the caller gets an answer either way.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    photoDTO.uri = "";
                    String strJson = new Gson().toJson(photoDTO);
                    response(strJson);
                    finish();
                }
            });

            mDialog = builder.create();
        }
        // Shows on first creation, or after recreation only if the saved DIALOG_SHOWING flag was
        // true. The choice handlers dismiss the dialog before the camera or gallery opens, so a
        // recreation while they are open does not bring the choices back.
        if(!mDialog.isShowing() && (savedInstanceState == null || savedInstanceState.getBoolean(DIALOG_SHOWING))){
            mDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target so a camera result that arrives after this screen is recreated
        // still knows which file to report.
        outState.putString(PHOTO_FILE_PATH, mPhotoFilePath);
        outState.putParcelable(PHOTO_URI, mPhotoUri);
        outState.putBoolean(DIALOG_SHOWING, mDialog.isShowing());
    }

    private void launchGallery(){
        // Asks for one image from the shared external images collection; the chosen item's content
        // Uri comes back in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, I_GALLERY_REQUEST_CODE);
    }

    private void launchCamera(){
        // Target directory is the package name's "photos" folder under shared DCIM storage; mkdirs
        // creates any missing parents.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator +
                getApplicationContext().getPackageName() + File.separator + "photos";
        File dir = new File(filePath);
        if(!dir.exists()){
            dir.mkdirs();
        }

        // The file name is fixed, so each new photo is given the same path as the one before.
        File originalFile = new File(filePath, "uploadImg.jpg");
        mPhotoFilePath = originalFile.getAbsolutePath();
        mPhotoUri = Uri.fromFile(originalFile);

        // If either storage or camera permission is missing, the permission screen runs first. Its
        // OK result makes onActivityResult call launchCamera again, which rebuilds the same path
        // and opens CameraActivity once both permissions are granted.
        if(SSystemUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == false
                || SSystemUtil.isPermissionGranted(this, Manifest.permission.CAMERA) == false){
            Intent intent = new Intent(this, PhotoPermissionActivity.class);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(intent, I_PERMISSION_REQUEST_CODE);
        }else{
            Intent cameraIntent = new Intent(this, CameraActivity.class);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(cameraIntent, I_CAMERA_REQUEST_CODE);
        }
    }

    private void response(String data){
        // A launch without the extra gives -1, which is passed on to PendingRequest as is.
        int requestId = getIntent().getIntExtra(REQUEST_ID, -1);
        PendingRequest.getInstance().responseCallback(requestId, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-OK result, including a denied permission or a backed-out camera or gallery,
        // replies with an empty path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case I_CAMERA_REQUEST_CODE:
                    // The camera case ignores data and reports the path set in launchCamera,
                    // restored from state if the screen was recreated.
                    photoDTO.filePath = mPhotoFilePath;
                    break;
                case I_GALLERY_REQUEST_CODE:
                    // The gallery returns a content Uri, which is resolved to a file path through
                    // MediaStore's DATA column; an unresolved Uri gives an empty path.
                    mPhotoUri = data.getData();
                    photoDTO.filePath = getRealPathFromURI(this, mPhotoUri);
                    break;
                // Returns without replying or finishing, because the camera or gallery result is
                // still to come.
                case I_PERMISSION_REQUEST_CODE:
                    launchCamera();
                    return;
                case I_GALLERY_PERMISSION_REQUEST_CODE:
                    launchGallery();
                    return;
                default:
                    photoDTO.filePath = "";
                    break;
            }
        } else {
            photoDTO.filePath = "";
        }

        // The reply here is the file path string itself, not PhotoDTO JSON as on cancel.
        response(photoDTO.filePath);
        // Dismissing before finish keeps the dialog window from staying attached to the finishing
        // activity.
        if(mDialog.isShowing()) {
            mDialog.dismiss();
        }
        finish();
    }

    private class Base64EncodeTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if(!photoDTO.uri.isEmpty()) {
                Bitmap bitmap = null;
                Bitmap rotateBitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = getImageScale(photoDTO.uri);
                    Log.d("RDLOG", "[PhotoActivity][options.inSampleSize]:" + options.inSampleSize);
                    System.gc();
                    bitmap = BitmapFactory.decodeStream(getContentResolver()
                            .openInputStream(Uri.parse(photoDTO.uri)), null, options);

                    rotateBitmap = rotateBitmap(bitmap);
                    String encodeString = encodeImage(rotateBitmap);
                    Log.d("RDLOG", "[PhotoActivity][Base64EncodeTask]:" + encodeString);
                    photoDTO.base64img = encodeString;
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (rotateBitmap != null) {
                        rotateBitmap.recycle();
                    }
                    System.gc();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            String strJson = new Gson().toJson(photoDTO);
            response(strJson);
        }
    }

    /*
     * 透過 Uri 取得系統回應後返回之 filePath
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Reads the file path from the DATA column of the first row; no cursor, row or column
            // gives an empty path. The finally block closes the cursor whether or not the read
            // succeeds.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return "";
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Applies the stored "language" setting to this activity's resources; onCreate calls it before
     * any getString so the dialog text uses that locale. An empty or missing setting is first
     * written back as "en_us", and any value not matched below falls back to English.
     */
    public void changeLanguage(){
        SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
        String language = "";
        if(pref.getString("language","").isEmpty()){
            pref.edit().putString("language", "en_us").commit();
            language = "en_us";
        }else{
            language = pref.getString("language","");
        }

        Resources rs = getResources();
        Configuration conf = rs.getConfiguration();
        if(language.equals("en_us")){
            conf.locale = Locale.ENGLISH;
        }else if(language.equals("zh_tw")){
            conf.locale = Locale.TAIWAN;
        }else if(language.equals("vi")) {
            conf.locale = new Locale("vi");
        }else if(language.equals("id")){
            // The "id" setting uses the language code "in", the code Java's Locale uses for
            // Indonesian.
            conf.locale = new Locale("in");
        }else{
            conf.locale = Locale.ENGLISH;
        }
        DisplayMetrics dm = rs.getDisplayMetrics();
        // updateConfiguration changes the shared Resources object, so later string lookups through
        // it use the new locale.
        rs.updateConfiguration(conf, dm);
        Log.d("RDLOG", "language:" + language);
    }
    /**
     * 取得照片縮小倍率
     */
    private int getImageScale(String imgPath) {
        int inSampleSize = 1;
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(Uri.parse(imgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, outOptions);
        while (((outOptions.outWidth / inSampleSize) >= IMAGE_MAX_WIDTH) || ((outOptions.outHeight / inSampleSize) >= IMAGE_MAX_HEIGHT)) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private String encodeImage(Bitmap bm)
    {
        System.gc();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    private Bitmap rotateBitmap(Bitmap bitmap){
        Matrix matrix = new Matrix();

        switch (mBitmapRotation) {
            case 0:
                matrix.setRotate(90);
                break;
            case 180:
                matrix.setRotate(-90);
                break;
            case 270:
                matrix.setRotate(180);
                break;
            default: {
                return bitmap;
            }
        }

        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();

            return rotated;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
