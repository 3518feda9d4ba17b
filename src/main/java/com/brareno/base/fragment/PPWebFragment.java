/*
 * Shows a web page in a fragment. onCreate reads the address argument. onViewCreated enables
 * JavaScript and DOM storage, shows the progress view while a page loads, and then either restores
 * saved state or loads the address, by POST when postData is set. Link clicks go through the
 * overridable shouldOverrideUrlLoading, and onSaveInstanceState keeps the WebView's state across
 * recreation.
 */
package com.brareno.base.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brareno.R;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

import org.jetbrains.annotations.NotNull;

/**
 * SDK web page (args "address", "title", "isCloseButton"). Posts postData to the address when it is set.
 */
public class PPWebFragment extends PPFragment {
    protected static final PPLogger logger = PPLoggerFactory.getLogger(PPWebFragment.class);

    protected String address;
    /**
     * Only takes effect if set before onViewCreated runs; non-null makes the first load a POST of
     * these bytes.
     */
    protected byte[] postData;
    protected WebView webView;
    protected View progressBar;

    @Override
    protected int getContentLayout() {
        return R.layout.pp_frag_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments; a missing key gives null,
        // and onViewCreated then loads nothing.
        address = requireArguments().getString("address");
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.pp_web_view);
        progressBar = view.findViewById(R.id.pp_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to the fragment's method so subclasses can change link handling
                // without replacing the client.
                return PPWebFragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // The restored WebView keeps its history and current page, so the address is not loaded
        // again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (!TextUtils.isEmpty(address)) {
            if (postData != null) {
                webView.postUrl(address, postData);
            } else {
                webView.loadUrl(address);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null until onViewCreated has run, so state saved before that skips the
        // WebView.
        if (webView != null) webView.saveState(outState);
    }

    /**
     * Web links stay in the page (false). The SDK's own brareno: links are left to the subclasses, other
     * schemes (market:, tel:, ...) go to the app that handles them.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // E.g. "tel:123" is handed to the dialer. A "brareno:" link is neither launched nor
        // loaded, because true tells the WebView to drop it.
        if (!url.startsWith("brareno:")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                logger.w("no app for %s", url);
            }
        }
        return true;
    }
}
