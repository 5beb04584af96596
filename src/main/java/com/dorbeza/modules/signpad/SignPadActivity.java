/*
 * Collects a handwritten signature and sends it to the caller's pending callback as SignDTO JSON
 * through SignPadComponent, keyed by the request id from the launching intent. Confirm captures
 * the view as a bitmap and saves it as a PNG temp file in the app cache. It then decodes that file
 * again at a reduced size and stores it as Base64 next to the file's Uri. Cancel and the back key
 * both reply with signDTO as it stands and close the screen, while Clean only clears the drawing.
 * A confirm whose capture or save fails sends nothing and leaves the screen open.
 */
package com.dorbeza.modules.signpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import org.apache.commons.compress.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class SignPadActivity extends Activity {
    private static final String REQUEST_ID = "REQUEST_ID";
    /**
     * Limits that getImageScale halves the saved signature toward before it is encoded.
     */
    private static final int IMAGE_MAX_HEIGHT = 960;
    private static final int IMAGE_MAX_WIDTH = 480;
    private SignatureView m_SignatureView = null;
    private View m_border = null;
    private Bitmap m_BitmapSign = null;
    private SignDTO signDTO = new SignDTO();
    private File m_signatureFile = null;

    /**
     * Starts this screen from any Context; response() reads requestId back to route the reply.
     */
    public static void launch(Context context, int requestId) {
        Intent intent = new Intent(context, SignPadActivity.class);
        intent.putExtra(REQUEST_ID, requestId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout and button labels resolve in the stored
        // language.
        changeLanguage();
        setContentView(R.layout.activity_sign_pad);
        m_SignatureView = findViewById(R.id.signatureView);
        m_border = findViewById(R.id.border);
        Button btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setText(getString(R.string.confirm));

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The border is hidden during capture and shown again only if no bitmap comes
                // back.
                m_border.setVisibility(View.INVISIBLE);
                m_BitmapSign = m_SignatureView.getBitmapFromView(m_SignatureView);

                // With no bitmap, the pad is reset to a white background and stays open without a
                // reply.
                if (m_BitmapSign == null)
                {
                    m_border.setVisibility(View.VISIBLE);
                    m_SignatureView.setBackgroundColor(Color.WHITE);
                    return;
                }

                m_signatureFile = saveImage(m_BitmapSign);
                // A failed save leaves the screen open and sends nothing; saveImage has already
                // logged the error.
                if (m_signatureFile == null) {
                    return;
                }

                // The file Uri string is sent as uri and is also the source that is read again
                // below.
                signDTO.uri = Uri.fromFile(m_signatureFile).toString();
                if(!signDTO.uri.isEmpty()) {
                    try {
                        InputStream imageStream = getContentResolver().openInputStream(Uri.parse(signDTO.uri));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // getImageScale opens the file on its own stream to read its bounds, so
                        // this stream is still at its start for the real decode.
                        options.inSampleSize = getImageScale(signDTO.uri);
                        Bitmap image = BitmapFactory.decodeStream(imageStream, null, options);
                        // On an IOException the reply below still goes out with the uri, and
                        // base64img keeps its empty default.
                        signDTO.base64img = encodeImage(image);

                        image.recycle();
                        imageStream.close();
                        System.gc();
                    } catch (IOException e) {
                        Log.e("error", e.toString());
                        e.printStackTrace();
                    }
                }

                Log.d("RDLOG", "Uri = " + signDTO.uri);
                // The reply goes out once here, before finish; this path does not pass through
                // onBackPressed.
                response(obj2Json(signDTO));
                Log.d("RDLOG", "confirm");
                finish();
            }
        });

        Button btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setText(getString(R.string.cancel));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so Cancel and the back key send the same reply.
                onBackPressed();
            }
        });

        Button btn_clean = findViewById(R.id.btn_clean);
        btn_clean.setText(getString(R.string.clean));
        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_SignatureView.clear();
            }
        });
    }

    private void response(String data) {
        int requestId = getIntent().getIntExtra(REQUEST_ID, -1);
        SignPadComponent.response(requestId, data);
    }

    /**
     * Writes the bitmap as PNG to a new temp file in the app cache and returns it, or null on any
     * IOException. createTempFile already creates a uniquely named empty file with the prefix
     * "signature" and the suffix ".tmp", so createNewFile finds it present and does nothing. Each
     * call makes a new file.
     */
    public File saveImage(Bitmap mBitmap) {
        File fileDir = getApplicationContext().getCacheDir();

        try {
            File signatureFile = File.createTempFile("signature", null, fileDir);
            signatureFile.createNewFile();
            OutputStream os = new FileOutputStream(signatureFile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            return signatureFile;
        } catch (IOException e) {
            Log.e("error", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Sends signDTO as it stands, which holds empty strings unless a confirm already filled
        // it, then lets the default back handling finish the screen.
        response(obj2Json(signDTO));
        super.onBackPressed();
    }

    private String obj2Json(Object data) {
        return new Gson().toJson(data);
    }

    /**
     * 取得照片縮小倍率
     */
    private int getImageScale(String imgPath) {
        // Returns a power-of-two sample size, decoding only the image bounds. The loop doubles
        // while either side still reaches its limit. For 1080x1920, 1080/1 and 540/2 reach 480, so
        // it goes to 4, where 270 and 480 are under 480 and 960, and it stops. Because the test is
        // >=, a width of exactly 480 is still halved once.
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
        // Closes the bounds-only stream without throwing, so the later full decode opens its own
        // stream.
        IOUtils.closeQuietly(inputStream);
        while (((outOptions.outWidth / inSampleSize) >= IMAGE_MAX_WIDTH) || ((outOptions.outHeight / inSampleSize) >= IMAGE_MAX_HEIGHT)) {
            inSampleSize *= 2;
        }
        Log.d("RDLOG", "[SignPadActivity][scale]:" + inSampleSize);
        return inSampleSize;
    }

    private String encodeImage(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. Base64.DEFAULT breaks the output into
        // lines with newline characters, which stay inside the JSON string.
        bm.compress(Bitmap.CompressFormat.PNG,100,baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Same mapping as in PhotoActivity: an empty setting is stored and used as "en_us", "id" maps
     * to code "in", and unknown values fall back to English.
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
        }else if(language.equals("vi")){
            conf.locale = new Locale("vi");
        }else if(language.equals("id")){
            conf.locale = new Locale("in");
        }else{
            conf.locale = Locale.ENGLISH;
        }
        DisplayMetrics dm = rs.getDisplayMetrics();
        rs.updateConfiguration(conf, dm);
        Log.d("RDLOG", "language:" + language);
    }
}
