package com.mob.newssdk;

import android.content.Context;
import android.widget.FrameLayout;

/** The reading countdown view a host gives to NewsSdk.configReadingCountdown; the article page adds it and drives it. */
public abstract class AbstractCountdownView extends FrameLayout {

    public AbstractCountdownView(Context context) {
        super(context);
    }

    public abstract void onStart(Object data);

    /**
     * fraction is the share of the countdown already gone and seconds its whole length, as
     * CountdowView reads them.
     */
    public abstract void onProgressUpdate(float fraction, int seconds);

    public abstract void onEnd(boolean success);

    public abstract void onEnd(boolean success, Object data);
}
