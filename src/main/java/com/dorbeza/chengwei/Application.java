/*
 * Builds the Iris configuration the hybrid shell starts from: the home page, the archive sources
 * that supply the web files, and device and app values exposed to the web layer. Push and version
 * data come from SharedPreferences and the package manager, and any lookup failure leaves an empty
 * string.
 */
package com.dorbeza.chengwei;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.midero.iris.HybridApplication;
import com.midero.iris.IrisConfig;
import com.dorbeza.chengwei.version.LocalArchiveSource;
import com.dorbeza.chengwei.version.RemoteArchiveSource;

public class Application extends HybridApplication {
    @Override
    protected IrisConfig provideConfig() {
        final IrisConfig config = super.provideConfig();
        config.homePagePath = "/html/Home.html";
        /* config.archiveSources 是一個 List, 若有新的
        *  超文件來源要增加到 webView 上,
        *  可以新增 ArchiveSource 到 List裡
        *
        *  Iris 預設會搜尋 List 中的來源
        *  比對版本, 版本號大者才會被
        *  解壓縮至 workspace
        * */
        config.archiveSources.add(new LocalArchiveSource(this));
        // WebFileVersionControl installs an archive only if its version is strictly higher, so
        // when both sources report the same version the local one, added first, wins.
        config.archiveSources.add(new RemoteArchiveSource(this));
        config.bannerImage = R.mipmap.background;
        // Empty on first launch; MainActivity.onGCMRegistrarComplete writes this key once push
        // registration finishes.
        config.uuid = this.getSharedPreferences("setting", MODE_PRIVATE).getString("GCMClientId", "");
        config.androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        // The height is divided by display density; for example, 72 at a density of 3.0 gives
        // 24.0.
        config.statusBarHeight = this.getStatusBarHeight() / this.getResources().getDisplayMetrics().density;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            config.appVersion = info.versionName;
        } catch (Exception e) {
            config.appVersion = "";
        }
        return config;
    }
}
