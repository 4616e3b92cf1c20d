/*
 * Opens H5PayActivity with a pay URL and uses Robolectric shadows of its WebView to check three
 * things: it loads that URL, it closes when page script calls closeWebView, and it hands links
 * with other schemes to other apps. open builds the activity through setup, so it is created,
 * started and resumed. webView takes the first child of the content frame as the page's WebView.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.veltevio.sdk.util.BaseWebViewJsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {
    private static final String URL = "http://127.0.0.1/gamesdk/h5pay/abc";

    @Test
    public void loadsThePayPageAndClosesOnTheJsCall() {
        ActivityController<H5PayActivity> controller = open();
        H5PayActivity page = controller.get();
        ShadowWebView web = shadowOf(webView(page));
        assertEquals(URL, web.getLastLoadedUrl());
        assertFalse(page.isFinishing());
        ((BaseWebViewJsManager) web.getJavascriptInterface("GPSDK")).closeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // the closed page is no longer held by the JS handler
        controller.destroy();
        // sJSHandler is static and shared by every test, so destroying the activity must clear it.
        assertNull(BaseWebViewJsManager.sJSHandler);
    }

    @Test
    public void otherSchemesGoToOtherApps() {
        WebView view = webView(open().get());
        // A web URL returns false, so the WebView loads it itself and no activity starts. Any
        // other scheme returns true and is sent out as an ACTION_VIEW intent carrying the same
        // URL.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://127.0.0.1/next"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startApp?x=1"));
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("alipays://platformapi/startApp?x=1", other.getDataString());
    }

    private static ActivityController<H5PayActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class).putExtra(H5PayActivity.INTENT_KEY_URL, URL);
        return Robolectric.buildActivity(H5PayActivity.class, intent).setup();
    }

    private static WebView webView(H5PayActivity page) {
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }
}
