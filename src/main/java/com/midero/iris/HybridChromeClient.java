/*
 * Empty WebChromeClient type, the only chrome client HybridWebView accepts.
 */
package com.midero.iris;

import android.webkit.WebChromeClient;

public class HybridChromeClient extends WebChromeClient {
}
