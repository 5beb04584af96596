/*
 * Hosts the web app: a full-screen HybridWebView on a black RelativeLayout with a banner image
 * stacked over it, driven by singleton registries. onCreate runs a fixed setup order: it starts a
 * background update check, builds the views, sets window flags and the status-bar margin, installs
 * the web clients and settings, starts the local WebServer, loads the home page and registers the
 * native modules. Observers added in onResume and removed in onPause carry registry notifications
 * to the UI: exit finishes the activity, browser toggles web view visibility, event calls a
 * JavaScript function, loading shows or dismisses a progress dialog, and banner shows or hides the
 * image. Each observer reposts its work with runOnUiThread, because notifications can arrive on
 * other threads such as the update thread.
 */
package com.midero.iris;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torremex.util.Observable;
import com.torremex.util.template.LoadingRegistry;
import com.midero.iris.alert.Alert;
import com.midero.iris.alert.AlertComponent;
import com.midero.iris.application.Application;
import com.midero.iris.application.language.Language;
import com.midero.iris.brightness.Brightness;
import com.midero.iris.brightness.BrightnessComponent;
import com.midero.iris.browser.Browser;
import com.midero.iris.camera.Camera;
import com.midero.iris.coffeepot.CoffeePot;
import com.midero.iris.device.DeviceInfoProvider;
import com.midero.iris.event.EventRegistry;
import com.midero.iris.gps.Gps;
import com.midero.iris.signpad.SignPad;
import com.midero.iris.statusbar.StatusBarStyle;
import com.midero.iris.storage.Storage;
import com.midero.iris.toast.Toast;
import com.midero.iris.toast.ToastComponent;
import com.midero.iris.webfilemanager.WebFileVersionControl;
import com.dorbeza.modules.deviceinfo.DeviceInfoComponent;
import com.dorbeza.modules.gps.GpsComponent;
import com.dorbeza.modules.photo.CameraComponent;
import com.dorbeza.modules.signpad.SignPadComponent;

import java.io.File;

public class HybridActivity extends AppCompatActivity {
    /**
     * Observers are kept in fields so the same instances added in onResume can be removed in
     * onPause.
     */
    private final ExitObserver exitObserver = new ExitObserver();
    private final StatusBarStyleObserver statusBarStyleObserver = new StatusBarStyleObserver();
    private final EventObserver eventObserver = new EventObserver();
    private final BrowserObserver browserObserver = new BrowserObserver();
    private final LoadingObserver loadingObserver = new LoadingObserver();
    private final BannerObserver bannerObserver = new BannerObserver();
    /**
     * Read when the activity object is constructed, so Iris.initialize must already have run, as
     * HybridApplication.onCreate does.
     */
    private final IrisConfig config = Iris.getConfig();
    private final WebServer server = WebServer.getInstance();
    private HybridWebView webView;
    private Dialog progressDialog;
    private ImageView banner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpAllComponents();
    }

    /**
     * inflateViews must run before the steps that touch webView or banner, and the server is
     * started before the page loads because HybridClient hands the page the server's port once the
     * home page finishes. checkUpdate runs on its own thread and calls loadWebView again when it
     * is done, so the home page can load twice.
     */
    protected void setUpAllComponents() {
        checkUpdate();
        inflateViews();
        setupWindow();
        updateStatusBarStyle();

        setUpWebViewSettings();

        startServer();
        loadWebView();

        registerModules();
    }

    private void setUpWebViewSettings() {
        // HybridWebView keeps only clients of these two types and ignores any other.
        webView.setWebViewClient(new HybridClient());
        webView.setWebChromeClient(new HybridChromeClient());

        // Calls the empty deprecated hook first, then applies the real settings.
        setupWebViewParameter(webView);
        setupWebViewParameter(webView.getSettings());
    }

    private void loadWebView() {
        // Posted to the UI thread because this is also called from the update thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File index = new File(config.workspace + config.homePagePath);
                if (index.exists() || config.workspace.startsWith("/android_asset")) {
                    webView.loadUrl("file://" + config.workspace + config.homePagePath);
                }
            }
        });
    }


    private void setupWindow() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up the status bar becomes translucent, so content can sit beneath it
            // unless a top margin is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Resizes the window for the soft keyboard; the layout listener below turns that into a
        // bottom margin.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void inflateViews() {
        final RelativeLayout layout = new RelativeLayout(HybridActivity.this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);

        webView = new HybridWebView(HybridActivity.this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(webView);

        // Added after the web view, so it is drawn above it and covers the whole screen while
        // visible.
        banner = new ImageView(HybridActivity.this);
        banner.setVisibility(View.GONE);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // bannerImage may be a Bitmap or an Integer resource id; any other type leaves the banner
        // empty.
        if (config.bannerImage != null) {
            if (config.bannerImage instanceof Bitmap) {
                banner.setImageBitmap((Bitmap) config.bannerImage);
            }
            if (config.bannerImage instanceof Integer) {
                banner.setImageResource((Integer) config.bannerImage);
            }
        }

        layout.addView(banner);
        // Keeps the web view above the soft keyboard. With a layout height of 1920, a status bar
        // of 60 and a visible frame of 1000, visibleHeight is 1060 and the bottom margin becomes
        // 860. With the keyboard gone and a frame of 1860 it returns to 0.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                webView.getWindowVisibleDisplayFrame(r);
                int statusBarHeight = getStatusBarHeight();
                int screenheight = layout.getHeight();
                int visibleHeight = r.height() + statusBarHeight;
                int marginTop = ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin;
                // After the margin is applied, the web view height plus the top margin equals
                // visibleHeight, so the layout pass this triggers finds them equal and stops.
                if (webView.getHeight() + marginTop != visibleHeight) {
                    int diff = screenheight - visibleHeight;
                    adjustWebViewMarginBottom(diff);
                }
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });

    }

    private void setBannerVisibility(final boolean isVisible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE removes the banner from layout, unlike INVISIBLE.
                banner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void startServer() {
        // The server is a process-wide singleton and may still be running from another activity
        // instance, so it is only started when stopped.
        if (!server.isRunning()) {
            server.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExitState.getInstance().addObserver(exitObserver);
        StatusBarStyle.getInstance().addObserver(statusBarStyleObserver);
        Browser.getInstance().addObserver(browserObserver);
        EventRegistry.getInstance().addObserver(eventObserver);
        // Called after the event observer is attached.
        EventRegistry.getInstance().onResume();
        LoadingRegistry.getLoadingRegistry().addObserver(loadingObserver);
        BannerRegistry.getInstance().addObserver(bannerObserver);

        // Notifications sent while paused were not observed, so the current loading and banner
        // state is applied directly on resume.
        toggleLoading(LoadingRegistry.getLoadingRegistry().hasLoading());
        setBannerVisibility(BannerRegistry.getInstance().isShown());
    }

    private void checkUpdate() {
        // Runs the update off the main thread, keeping the loading dialog and banner up for its
        // whole run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Inside the anonymous Runnable, this is the Runnable itself, so the same
                    // object is the key for both registrations and for both unregistrations below.
                    BannerRegistry.getInstance().registerUsingBanner(this);
                    LoadingRegistry.getLoadingRegistry().registerLoading(this);
                    WebFileVersionControl.getInstance().checkUpdate();
                    // Loads the home page again now that updated files may be in the workspace.
                    loadWebView();
                    LoadingRegistry.getLoadingRegistry().unRegisterLoading(this);
                    BannerRegistry.getInstance().unRegister(this);
                } catch (Exception e) {
                    // The exception path releases the loading and banner holds as well, so a
                    // failed update does not leave the dialog or banner showing.
                    LoadingRegistry.getLoadingRegistry().unRegisterLoading(this);
                    BannerRegistry.getInstance().unRegister(this);
                    e.printStackTrace();
                    Iris.getLogger().error("" + e);
                }
            }
        }).start();
    }

    private void registerModules() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // Device details come from the config values HybridApplication filled in.
        DeviceInfoComponent deviceInfoComponent = new DeviceInfoComponent(config.uuid, config.androidVersion, config.pushId, config.token);
        // These module components take this activity as their context, so they are registered here
        // rather than in the application. onDestroy clears the registry again.
        registry.registerModule(ExitState.getInstance(),
                StatusBarStyle.getInstance(),
                EventRegistry.getInstance(),
                Storage.getInstance(),
                Language.getInstance(),
                Application.getInstance(),
                Browser.getInstance(),
                new CoffeePot(),
                new Toast(new ToastComponent(this)),
                new Alert(new AlertComponent(this)),
                new SignPad(new SignPadComponent(this)),
                new Camera(new CameraComponent(this)),
                new Gps(new GpsComponent(this)),
                new DeviceInfoProvider(deviceInfoComponent),
                new Brightness(new BrightnessComponent(this)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the observers stops registry notifications from reaching this activity while it
        // is paused.
        ExitState.getInstance().removeObserver(exitObserver);
        StatusBarStyle.getInstance().removeObserver(statusBarStyleObserver);
        EventRegistry.getInstance().removeObserver(eventObserver);
        Browser.getInstance().removeObserver(browserObserver);
        LoadingRegistry.getLoadingRegistry().removeObserver(loadingObserver);
        BannerRegistry.getInstance().removeObserver(bannerObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so none stays attached to a destroyed activity.
        dismissProgressDialog();
        ModuleRegistry.getInstance().clearModuleRegistry();
        // Stops the shared server; the next activity's startServer starts it again.
        server.stop();
    }

    protected void setupWebViewParameter(WebSettings settings) {
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Pages may read local files, but on API 16 and up file URLs may not reach other file URLs
        // or any other origin.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Text autosizing is used on API 19 and up, normal layout below that.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // All zooming and zoom controls are off.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
    }

    @Deprecated
    protected void setupWebViewParameter(HybridWebView webView) {
    }

    @Override
    public void onBackPressed() {
        // EventRegistry decides first; the default back handling runs only when it returns false.
        if (!EventRegistry.getInstance().performBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Pushes the web view down by the status bar height so content starts below the translucent
     * bar.
     */
    protected void solidStatusBar() {
        adjustWebViewMarginTop(getStatusBarHeight());
    }

    /**
     * Zero margin lets content draw under the translucent status bar.
     */
    protected void translucentStatusBar() {
        adjustWebViewMarginTop(0);
    }

    private void adjustWebViewMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        layoutParams.topMargin = marginTop;
        webView.setLayoutParams(layoutParams);
    }

    private void adjustWebViewMarginBottom(int marginBottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        webView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the platform's status_bar_height dimension in pixels and returns 0 when the
     * resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void updateStatusBarStyle() {
        // Any style other than STYLE_NORMAL, including unknown values, falls through to
        // translucent.
        switch (StatusBarStyle.getInstance().getCurrentStyle()) {
            case StatusBarStyle.STYLE_NORMAL:
                solidStatusBar();
                break;
            case StatusBarStyle.STYLE_TRANSLUCENT:
            default:
                translucentStatusBar();
        }
    }

    /**
     * Overridable exit action, run on the UI thread by ExitObserver.
     */
    protected void performExit() {
        finish();
    }

    private void triggerWebFunction(String function) {
        // Calls a global JavaScript function with no arguments; the name "onResume" becomes
        // "javascript:onResume()". The name is inserted as given.
        webView.loadUrl("javascript:" + function + "()");
    }

    private void setBrowserVisible(boolean isVisible) {
        // INVISIBLE hides the web view but keeps its layout space.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        webView.setVisibility(visibility);
    }

    private void toggleLoading(boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void showProgressDialog() {
        // Guards against stacking a second dialog when loading is reported again while one is
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = ProgressDialog.show(HybridActivity.this, "", "Loading...");
    }

    private void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        // Cleared so the next show creates a fresh dialog, and a second dismiss does nothing.
        progressDialog = null;
    }

    /**
     * Each observer below receives a notification on the notifying thread and reposts its action
     * to the UI thread.
     */
    private final class ExitObserver implements Observable.Observer<Void> {
        @Override
        public void update(Observable<? extends Void> observable, Void obj) {
            HybridActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    performExit();
                }
            });
        }
    }

    private final class BrowserObserver implements Observable.Observer<Boolean> {
        @Override
        public void update(Observable<? extends Boolean> observable, final Boolean isVisible) {
            HybridActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBrowserVisible(isVisible);
                }
            });
        }
    }

    /**
     * The String carries the name of the JavaScript function to call.
     */
    private final class EventObserver implements Observable.Observer<String> {
        @Override
        public void update(Observable<? extends String> observable, final String function) {
            HybridActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    triggerWebFunction(function);
                }
            });
        }
    }

    /**
     * The argument is ignored; the style is read again from StatusBarStyle.
     */
    private final class StatusBarStyleObserver implements Observable.Observer<String> {
        @Override
        public void update(Observable<? extends String> observable, final String arg) {
            HybridActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatusBarStyle();
                }
            });
        }

    }

    private final class LoadingObserver implements Observable.Observer<Boolean> {
        @Override
        public void update(Observable<? extends Boolean> observable, final Boolean isLoading) {
            HybridActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleLoading(isLoading);
                }
            });
        }
    }

    private final class BannerObserver implements Observable.Observer<Boolean> {
        @Override
        public void update(Observable<? extends Boolean> observable, final Boolean isShown) {
            HybridActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBannerVisibility(isShown);
                }
            });
        }
    }
}
