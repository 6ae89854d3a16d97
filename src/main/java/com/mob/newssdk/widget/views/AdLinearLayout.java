/*
 * Reports an ad impression for the AdInfo stored as its tag the first time a scroll in its window
 * finds its top above the display's bottom while it is VISIBLE, then stops listening. The listener
 * is added on every attach, so a view detached and attached again can report again.
 */
package com.mob.newssdk.widget.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.mob.newssdk.utils.DisplayUtils;

import news.ad.AdInfo;
import news.tracking.AdTracker;

public class AdLinearLayout extends LinearLayout {

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Context context = getContext();
            if (context != null && context instanceof Activity) {
                int h = DisplayUtils.getDisplayHeight();
                int loc[] = new int[2];
                getLocationOnScreen(loc);
                // Only the top edge is tested, so a view with one pixel row on screen already
                // qualifies.
                if (loc[1] < h && getVisibility() == View.VISIBLE) {
                    reportExposure();
                    // Removed even when the tag holds no AdInfo, so such a view never reports
                    // during this attachment.
                    getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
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

    private void reportExposure() {
        // A missing tag or one of another type makes this a no-op.
        Object tagObj = getTag();
        if (tagObj != null && tagObj instanceof AdInfo) {
            AdTracker.trackImpression((AdInfo) tagObj);
        }
    }

    public AdLinearLayout(Context context) {
        super(context);
    }

    public AdLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
