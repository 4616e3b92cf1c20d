/*
 * Shows a full-screen ExWebView that loads the URL passed under INTENT_KEY_URL. It installs a
 * WebViewClient that first offers each URL to the web view's own handler, a chrome client, and a
 * static JS handler whose close call finishes this activity. A partial wake lock is held from
 * onResume to onPause, and onDestroy clears the static handler and destroys the web view.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltevio.sdk.util.BaseWebViewJsManager;
import com.veltevio.sdk.view.widget.ExBaseWebView;
import com.veltevio.sdk.view.widget.ExWebView;

public class H5PayActivity extends Activity {
    /**
     * Intent extra key for the page address; if the extra is missing, loadUrl receives null.
     */
    public static final String INTENT_KEY_URL = "INTENT_KEY_URL";
    private ExWebView mWebView;
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new ExWebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(mWebView);

        // Runs before loadUrl so that the clients and the JS handler are in place for the first
        // page.
        initWebView();

        mWebView.loadUrl(getIntent().getStringExtra(INTENT_KEY_URL));
    }

    protected void initWebView() {
        try {
            WebViewClient webViewClient = new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A true result means the web view consumed the URL, so loading it is
                    // cancelled; otherwise the default handling applies.
                    if (mWebView.handleShouldOverrideUrlLoading(url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            };
            ExBaseWebView.ExWebChromeClient webChromeClient = new ExBaseWebView.ExWebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            };

            mWebView.setWebChromeClient(webChromeClient);
            mWebView.setWebViewClient(webViewClient);
            // sJSHandler is static, so the most recently created activity receives the close call
            // until onDestroy sets it back to null.
            BaseWebViewJsManager.sJSHandler = new BaseWebViewJsManager.JSHandler() {
                @Override
                public void onCloseWebViewCall() {
                    try {
                        H5PayActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new BaseWebViewJsManager().forJsCallback(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            // Each resume acquires a new lock and each pause releases it, so acquire and release
            // stay paired.
            mWakeLock.release();
        }
        // WebView.onPause and onResume were added in API 11, so older platforms skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running but does not keep the screen on.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        mWakeLock.acquire();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it no longer points at this finished activity.
        BaseWebViewJsManager.sJSHandler = null;
        try {
            if (mWebView != null) {
                // Child views are removed before destroy releases the web view.
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
