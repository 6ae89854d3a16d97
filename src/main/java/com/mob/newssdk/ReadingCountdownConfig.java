/*
 * Holds the countdown view class, its layout params and the reading listener passed to
 * NewsSdk.configReadingCountdown. Only the constructor sets the three values, and the getters
 * return them without any null checks.
 */
package com.mob.newssdk;

import android.view.ViewGroup;

public class ReadingCountdownConfig {
    private Class<? extends AbstractCountdownView> viewClass;
    private ViewGroup.LayoutParams layoutParams;
    private NewsSdk.ReadingCountdownListener listener;

    public ReadingCountdownConfig(Class<? extends AbstractCountdownView> viewClass, ViewGroup.LayoutParams layoutParams, NewsSdk.ReadingCountdownListener listener) {
        this.viewClass = viewClass;
        this.layoutParams = layoutParams;
        this.listener = listener;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public NewsSdk.ReadingCountdownListener getListener() {
        return listener;
    }

    public Class<? extends AbstractCountdownView> getViewClass() {
        return viewClass;
    }
}
