/*
 * Wraps WebView so an article screen can listen through setters: page finishes and link decisions
 * go to the PageLoadListener, scrolls to the scroll callback, reloads first to the reload
 * listener, and progress and full-screen video to the owned LiteWebChromeClient. Listeners are
 * optional and may be set after construction, since each event reads the current field. JavaScript
 * stays off until initSettings is called.
 */
package com.mob.newssdk.core.newweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The article WebView: page-load, link, scroll and reload listeners, and scripts run by runScript(String). */
public class LiteWebView extends WebView {
    private final LiteWebChromeClient chromeClient = new LiteWebChromeClient();
    private PageLoadListener pageLoadListener;
    private OnScrollChangeCallback scrollChangeCallback;
    private ReloadUrlListener reloadUrlListener;

    public LiteWebView(Context context) {
        this(context, null);
    }

    public LiteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(chromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.onPageLoaded(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a listener, or when it returns false, the WebView loads the link itself.
                return pageLoadListener != null && pageLoadListener.shouldOverrideUrl(view, url);
            }
        });
    }

    public void initSettings() {
        WebSettings settings = getSettings();
        // Page scripts and DOM storage stay off until this is called; the constructor does not
        // call it.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Runs a script in the page. */
    public void runScript(String script) {
        // The script's result is not read, as no callback is passed; call on the UI thread, as
        // WebView requires.
        evaluateJavascript(script, null);
    }

    public void setChromeClientCallback(ChromeClient.Callback callback) {
        chromeClient.setCallback(callback);
    }

    public void setActivityNonVideoView(View view) {
        // Both views must be set before full-screen video is accepted.
        chromeClient.nonVideoView = view;
    }

    public void setActivityVideoView(ViewGroup view) {
        chromeClient.videoView = view;
    }

    public void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    public void setOnScrollChangeCallback(OnScrollChangeCallback callback) {
        scrollChangeCallback = callback;
    }

    public void setReloadUrlListener(ReloadUrlListener listener) {
        reloadUrlListener = listener;
    }

    /** The reload listener may load the page itself; otherwise the shown page is reloaded. */
    @Override
    public void reload() {
        // A listener returning true has handled the reload itself and the default reload is
        // skipped.
        if (reloadUrlListener == null || !reloadUrlListener.onReload()) {
            super.reload();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs before the callback sees the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeCallback != null) {
            scrollChangeCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface PageLoadListener {
        void onPageLoaded(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);
    }

    public interface OnScrollChangeCallback {
        void onScrollChanged(View view, int l, int t, int oldl, int oldt);
    }

    public interface ReloadUrlListener {
        boolean onReload();
    }
}
