/*
 * WebView that keeps http and https links for itself and hands every other scheme to the system as
 * a VIEW intent.
 */
package com.veltevio.sdk.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veltevio.sdk.util.LogTool;

public class ExWebView extends ExBaseWebView {

    private static final String TAG = "ExWebView";

    public ExWebView(Context context) {
        super(context);
    }

    /**
     * http(s)链接留给WebView加载, 其他scheme (如支付宝、微信) 交给对应的应用
     *
     * @return true 表示已处理
     */
    public boolean handleShouldOverrideUrlLoading(String url) {
        // A null URL also returns false, which leaves the decision to the WebView.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogTool.e(TAG, "no app for " + url + ": " + e);
        }
        return true;
    }
}
