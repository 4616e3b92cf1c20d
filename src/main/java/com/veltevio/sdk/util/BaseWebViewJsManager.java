/*
 * Exposes this object to page JavaScript under the name GPSDK. When the page calls closeWebView,
 * the request is moved to the main thread and handed to the static sJSHandler if one is set.
 */
package com.veltevio.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页JS调用入口: window.GPSDK.closeWebView() 请求关闭页面
 */
public class BaseWebViewJsManager {

    public static JSHandler sJSHandler;

    public interface JSHandler {
        void onCloseWebViewCall();
    }

    public void forJsCallback(WebView webView) {
        webView.addJavascriptInterface(this, "GPSDK");
    }

    @JavascriptInterface
    public void closeWebView() {
        // JavaScript interface methods run off the main thread, so the handler is posted to the
        // main looper. sJSHandler is read when the post runs, not when it is posted, so a null
        // handler at that moment makes the call a no-op.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sJSHandler != null) {
                    sJSHandler.onCloseWebViewCall();
                }
            }
        });
    }
}
