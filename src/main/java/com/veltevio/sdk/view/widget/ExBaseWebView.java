/*
 * WebView that turns on JavaScript and DOM storage for every instance at construction.
 */
package com.veltevio.sdk.view.widget;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 开启JS与本地存储的WebView
 */
public class ExBaseWebView extends WebView {

    public ExBaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Adds nothing to WebChromeClient.
     */
    public static class ExWebChromeClient extends WebChromeClient {
    }
}
