/*
 * Keeps local pages inside the WebView and sends every other URL to whatever app handles
 * ACTION_VIEW.
 */
package com.dorbeza.chengwei;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.midero.iris.HybridClient;

public class CustomWebViewClient extends HybridClient {

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based callback goes straight to the base class; the prefix routing is only
        // in the String overload below.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Local-server and file: URLs are left to the base client, so the bundled web app keeps
        // navigating in place.
        if (url.startsWith("http://localhost")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (url.startsWith("file://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app opens the link, so the page stays as it is.
        }
        // Returning true stops the WebView from loading the URL itself, even if no app took it.
        return true;
    }
}
