/*
 * Calls an AdVisibilityCallback when a scroll in its window finds this layout's top above the
 * bottom of the display while it is VISIBLE. The scroll listener is added on attach and removed on
 * detach. callbackNotified limits the callback to once per stretch of visibility: a scroll that
 * finds the view below the display or not visible resets it, so scrolling away and back fires
 * again.
 */
package com.mob.newssdk.widget.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.mob.newssdk.utils.DisplayUtils;

public class AdFrameLayout extends FrameLayout {

    private AdVisibilityCallback visibilityCallback;
    private boolean callbackNotified;

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Context context = getContext();
            // Scrolls are only evaluated when the view is hosted by an Activity.
            if (context != null && context instanceof Activity) {
                int h = DisplayUtils.getDisplayHeight();
                int loc[] = new int[2];
                getLocationOnScreen(loc);
                // Only the top edge is tested: with a 1920 px display a top at y=1900 counts as
                // visible though 20 px show, and a top above the screen counts as well.
                if (loc[1] < h && getVisibility() == View.VISIBLE) {
                    if(visibilityCallback != null && !callbackNotified) {
                        visibilityCallback.onAdVisible(AdFrameLayout.this);
                        callbackNotified = true;
                    }
                } else {
                    callbackNotified = false;
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    public void setAdVisibilityCallBack(AdVisibilityCallback callback) {
        visibilityCallback = callback;
    }

    public AdFrameLayout(Context context) {
        super(context);
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface AdVisibilityCallback {
        void onAdVisible(View view);
    }

}
