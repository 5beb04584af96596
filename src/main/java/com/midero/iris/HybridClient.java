/*
 * Shows the banner while the home page loads as the first page, then hands the page the local
 * server's port.
 */
package com.midero.iris;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;

public class HybridClient extends WebViewClient {
    @CallSuper
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        IrisConfig config = Iris.getConfig();
        // canGoBack is false only when there is no back history, so later navigations back to the
        // home page do not show the banner.
        if (!view.canGoBack()) {
            String homePage = "file://" + config.workspace + config.homePagePath;
            // startsWith also matches the home page with a query or fragment appended.
            if (url.startsWith(homePage)) {
                // The client instance is the registry key, so the matching unRegister in
                // onPageFinished removes the same entry.
                BannerRegistry.getInstance().registerUsingBanner(this);
            }
        }
    }

    @CallSuper
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        IrisConfig config = Iris.getConfig();
        String homePage = "file://" + config.workspace + config.homePagePath;
        if (!view.canGoBack()) {
            if (url.startsWith(homePage)) {
                BannerRegistry.getInstance().unRegister(this);
            }
        }
        // The port is given once the home page has loaded, so that it is that page's script that has it.
        if (url.startsWith(homePage)) {
            // With port 8080 the script is "javascript:NativePort = {'port':8080};".
            view.loadUrl("javascript:NativePort = {'port':" + WebServer.getInstance().getPort() + "};");
        }
    }
}
