/*
 * Opens the web page activity with a single string extra and checks three behaviours. The WebView
 * refuses mixed content, and a failed request that is not for the main frame leaves the page
 * showing. A share callback made from a background thread shows the share button once the main
 * looper has run. A content extra reaches loadDataWithBaseURL unchanged.
 */
package com.milaria;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: its settings, a failed subresource, the share bridge, a content extra. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * setup() runs create, start and resume, so the WebView is configured before any assertion.
     */
    private static WebViewActivity open(String key, String value) {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra(key, value)).setup().get();
    }

    @Test
    public void securePagesBlockPlainSubresourcesAndAFailedOneKeepsThePage() {
        WebViewActivity web = open(WebViewActivity.KEY_URL, "https://agreement.example/a.html");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.mWebView.getSettings().getMixedContentMode());
        // The proxy answers every method call with false, so isForMainFrame() on this request
        // returns false and marks it as a subresource.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> false); // not the main frame
        // The error argument is null, so this checks the client's subresource path without any
        // error details.
        shadowOf(web.mWebView).getWebViewClient().onReceivedError(web.mWebView, image, null);
        assertEquals(View.VISIBLE, web.mWebView.getVisibility());
        assertEquals(View.GONE, web.noNetLayout.getVisibility());
    }

    @Test
    public void thePagesShareCallbackShowsTheShareButton() throws Exception {
        WebViewActivity web = open(WebViewActivity.KEY_URL, "https://agreement.example/a.html");
        // The callback runs on its own thread, as a JavaScript bridge call does, and join()
        // ensures it has returned before the main looper is drained.
        Thread bridge = new Thread(() -> web.new JsInterface(web).showShareCallback("{}"));
        bridge.start();
        bridge.join();
        // Anything the callback posts to the main thread runs only here, so without idle() the
        // button would still be in its earlier state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.rightBt.getVisibility());
    }

    @Test
    public void contentKeepsPercentHashAndChinese() {
        // The content mixes %, # and non-ASCII characters, which URL encoding would alter, and the
        // assertion requires them verbatim in the loaded data.
        WebViewActivity web = open("content", "<p>50% #1 指南针</p>");
        assertTrue(shadowOf(web.mWebView).getLastLoadDataWithBaseURL().data.contains("<p>50% #1 指南针</p>"));
    }
}
