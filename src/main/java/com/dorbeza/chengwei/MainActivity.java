/*
 * Main hybrid screen. onCreate starts crash reporting, checks the native version, sets up push
 * registration, applies the saved language and registers the device-info module. It also
 * configures the WebView with the custom clients. Push state moves through GCMRegistrar: a failed
 * token check leads to device registration, and the finished client id is saved where Application
 * reads it on the next start and is pushed into the running config. The loading and alert hooks
 * only write to the log.
 */
package com.dorbeza.chengwei;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.midero.gcm.GCMRegistrar;
import com.midero.gcm.ICheckTokenAvailableCallback;
import com.midero.iris.HybridActivity;
import com.midero.iris.HybridWebView;
import com.midero.iris.Iris;
import com.dorbeza.chengwei.deviceinfo.CustomDeviceInfoProvider;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class MainActivity extends HybridActivity implements ICheckTokenAvailableCallback {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics(), new Answers());

        // Runs on every create; its dialogs can end the process if an update is required.
        new NativeVersionCheck(MainActivity.this).checkNativeVersion();


        /*** GCM ***/
        GCMRegistrar.init(this, getString(R.string.pushServer), "YOUR_GCM_SENDER_ID", getString(R.string.gcmAppId), BuildConfig.VERSION_NAME);
        // The answer comes back through checkTokenResult on this activity.
        GCMRegistrar.getInstance().checkClientIdCorrect(MainActivity.this);

        // Changes the Resources configuration, so strings looked up after this point use the
        // chosen locale.
        changeLanguage();

        Iris.registerModule(new CustomDeviceInfoProvider());
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void setupWebViewParameter(HybridWebView webView) {
        super.setupWebViewParameter(webView);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());

        // Consuming the long press prevents the text-selection menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // disable text selection, disable longclick
                return true;
            }
        });

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);

        // These setters exist only from API 16. Pages loaded from file: URLs are then denied
        // access to other file: URLs and to other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowContentAccess(true);
        // TEXT_AUTOSIZING is available only from KitKat; older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // GCMRegistrar is told when the activity becomes visible and hidden.
        GCMRegistrar.getInstance().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GCMRegistrar.getInstance().onActivityPause();
    }

    /**
     * The loading and alert hooks show no UI; they only log.
     */
    @Override
    public void showLoadingDialog() {

        Log.d(TAG, "showLoadingDialog");

    }

    @Override
    public void dismissLoadingDialog() {


        Log.d(TAG, "dismissLoadingDialog");
    }

    @Override
    public void showAlertDialog(String message) {

        Log.e(TAG, "showAlertDialog: " + message);
    }

    @Override
    public void checkTokenResult(boolean result) {

        // A token that fails the check leads to a new registration, which ends in
        // onGCMRegistrarComplete.
        if (!result) {
            Log.d(TAG, "checkTokenResult: 註冊device");
            GCMRegistrar.getInstance().registerDevice(this);
        }
    }

    @Override
    public void onGCMRegistrarComplete() {
        Log.d(TAG, "onGCMRegistrarComplete");

        // Saves the id under the key Application.provideConfig reads into uuid on the next start.
        // The line at the end of this method updates the running config now.
        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("GCMClientId", GCMRegistrar.getInstance().getClientId());
        editor.apply();

        Iris.getConfig().pushId = GCMRegistrar.getInstance().getClientId();
    }

    /**
     * Reads the language saved in SharedPreferences and applies it to the app Resources. Unknown
     * values fall back to English, so "vi" gives Locale("vi") and "fr" gives English.
     */
    private void changeLanguage() {
        SharedPreferences settings = this.getSharedPreferences("setting", MODE_PRIVATE);
        String languageStr = "";
        //更改系統語系
        if (settings.getString("language", "").isEmpty()) {
            //使用者尚未選擇語系，預設為英文
            settings.edit().putString("language", "en_us").commit();
            languageStr = "en_us";
        } else {
            languageStr = settings.getString("language", "");
        }

        final Resources resources = getResources();
        final Configuration config = resources.getConfiguration();
        Locale locale = null;
        if (languageStr.equals("en_us")) {
            locale = Locale.ENGLISH;
        } else if (languageStr.equals("zh_tw")) {
            locale = Locale.TAIWAN;
        } else if (languageStr.equals("vi")) {
            locale = new Locale("vi");
        } else if (languageStr.equals("id")) {
            // Java's Locale uses the legacy code "in" for Indonesian, so "id" is mapped to it.
            locale = new Locale("in");
        } else {
            locale = Locale.ENGLISH;
        }
        config.locale = locale;

        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Log.d("RDLOG", "language:" + languageStr);
    }

}
