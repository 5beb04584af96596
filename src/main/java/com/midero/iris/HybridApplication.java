/*
 * Sets up the library for the whole process: it builds a config, passes it to Iris, sets the
 * logger and registers the modules that need no activity. It then runs the web file update
 * synchronously during startup and forwards system locale changes to Language. Subclasses can
 * supply their own config or logger by overriding the two provide methods.
 */
package com.midero.iris;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;

import com.torremex.util.log.Logger;
import com.torremex.util.log.PhantomLogger;
import com.midero.iris.application.language.Language;
import com.midero.iris.device.DeviceInfoProvider;
import com.midero.iris.event.EventRegistry;
import com.midero.iris.statusbar.StatusBarStyle;
import com.midero.iris.storage.Storage;
import com.midero.iris.webfilemanager.WebFileVersionControl;
import com.dorbeza.modules.deviceinfo.DeviceInfoComponent;

import java.util.ArrayList;
import java.util.Locale;

public class HybridApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        IrisConfig config = provideConfig();
        // Must come first, since everything that calls Iris.getConfig depends on it. It throws if
        // the config lacks storage, a workspace or a home page path.
        Iris.initialize(config);
        // Until this point the default logger in Iris is in use.
        Iris.setLogger(provideLogger());

        DeviceInfoComponent deviceInfoComponent = new DeviceInfoComponent(config.uuid, config.androidVersion, config.pushId, config.token);
        ModuleRegistry.getInstance().registerModule(ExitState.getInstance(),
                StatusBarStyle.getInstance(),
                new DeviceInfoProvider(deviceInfoComponent),
                EventRegistry.getInstance(),
                Storage.getInstance(),
                Language.getInstance(),
                com.midero.iris.application.Application.getInstance());
        // The update runs on the main thread during startup; a failure is logged and startup
        // continues.
        try {
            WebFileVersionControl.getInstance().checkUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            Iris.getLogger().error("" + e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale;
        // On API 24 and up the first entry of the locale list is used; older versions read the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = newConfig.getLocales().get(0);
        } else {
            locale = newConfig.locale;
        }
        Language.getInstance().systemLanguageChange(locale);
    }

    /**
     * Override point for a custom config, which must pass validation in Iris.initialize.
     */
    protected IrisConfig provideConfig() {
        return provideDefaultConfig();
    }

    private IrisConfig provideDefaultConfig() {
        IrisConfig config = new IrisConfig();
        config.archiveSources = new ArrayList<>();
        config.archiveSources.add(new AssetArchiveSourceDefault(this));
        // Files are served from a "public_html" folder in the app's private files directory.
        config.workspace = getFilesDir().getAbsolutePath() + "/public_html";
        config.homePagePath = "/index.html";
        config.storage = new SharedPreferencesStorage(this);
        config.systemLanguage = getSystemLanguage();
        // Empty when the "setting" preferences have no "GCMClientId" entry.
        config.uuid = getSharedPreferences("setting", MODE_PRIVATE).getString("GCMClientId", "");
        config.androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Stored in dp: 72 pixels at density 3.0 gives 24.0.
        config.statusBarHeight = getStatusBarHeight() / getResources().getDisplayMetrics().density;
        config.pushId = "";
        config.token = "";
        try {
            // Any lookup failure leaves the version as an empty string.
            config.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            config.appVersion = "";
        }
        return config;
    }

    private String getSystemLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0).toString();
        } else {
            return getResources().getConfiguration().locale.toString();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Override point for the logger; the default is a PhantomLogger.
     */
    protected Logger provideLogger() {
        return new PhantomLogger();
    }
}
