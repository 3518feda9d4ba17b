package com.brareno.customercenter.internal;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * JS bridge of the SDK's web pages: the page closes its screen with PPAndroidInterface.close().
 */
public class PPWebViewInterface {
    private final Activity activity;
    private final WebView webView;

    public PPWebViewInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void close() {
        webView.post(activity::finish);
    }
}
