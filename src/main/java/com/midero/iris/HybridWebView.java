/*
 * WebView subclass that accepts only HybridClient and HybridChromeClient as its clients and
 * ignores any other client, so other code cannot replace them. The constructors pass straight to
 * WebView.
 */
package com.midero.iris;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HybridWebView extends WebView {


    public HybridWebView(Context context) {
        super(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor exists only on API 21 and up.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // A plain WebViewClient, or null, fails the instanceof test and is ignored silently,
        // leaving the current client in place.
        if (client instanceof HybridClient) {
            super.setWebViewClient(client);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof HybridChromeClient) {
            super.setWebChromeClient(client);
        }
    }
}
