/*
 * Forwards WebView load progress to one optional callback; progress reported before a callback is
 * set is dropped.
 */
package com.mob.newssdk.core.newweb;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hands the page's load progress to its Callback. */
public class ChromeClient extends WebChromeClient {
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Set through LiteWebView.setChromeClientCallback; values run from 0 to 100 as WebView reports
     * them.
     */
    public interface Callback {
        void onProgressChanged(WebView view, int newProgress);
    }
}
