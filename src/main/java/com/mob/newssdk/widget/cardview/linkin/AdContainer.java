package com.mob.newssdk.widget.cardview.linkin;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds an ad placed in an article. Every touch passing through is shown to the listener; a
 * gesture misses the ad (stops here) with the miss probability.
 */
public class AdContainer extends FrameLayout {
    /**
     * Starts at 0, so no gesture is missed until a probability is set.
     */
    private double missProbability;
    private boolean missed;
    private OnInterceptTouchListener listener;

    public AdContainer(Context context) {
        super(context);
    }

    public void setMissProbability(double missProbability) {
        this.missProbability = missProbability;
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture at ACTION_DOWN, so the gesture's moves and up follow the
            // same choice. Math.random is in [0, 1): 0 never misses and 1 always does.
            missed = Math.random() < missProbability;
        }
        if (listener != null) {
            // The listener sees every event, missed or not, before the children do.
            listener.onIntercepted(ev);
        }
        // A missed gesture is consumed here and never reaches the children.
        return missed || super.dispatchTouchEvent(ev);
    }

    public interface OnInterceptTouchListener {
        void onIntercepted(MotionEvent ev);
    }
}
