/*
 * Puts a page's full-screen view into videoView and hides nonVideoView until the page leaves full
 * screen; both views come from LiteWebView's setters.
 */
package com.mob.newssdk.core.newweb;

import android.view.View;
import android.view.ViewGroup;

/** The ChromeClient of LiteWebView: a page's full-screen video replaces the activity's non-video view. */
public class LiteWebChromeClient extends ChromeClient {
    View nonVideoView;
    ViewGroup videoView;
    private View customView;
    private CustomViewCallback customViewCallback;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Refused when either view is unset or one custom view already shows; calling
        // onCustomViewHidden tells the page at once.
        if (nonVideoView == null || videoView == null || customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        videoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the view's space in the layout.
        nonVideoView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        videoView.removeView(customView);
        videoView.setVisibility(View.GONE);
        nonVideoView.setVisibility(View.VISIBLE);
        // Cleared so a later onShowCustomView is accepted again.
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    public interface ChromeClientCallback extends ChromeClient.Callback {
    }
}
