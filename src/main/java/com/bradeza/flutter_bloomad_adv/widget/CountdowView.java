/*
 * Shows the remaining reading seconds as white text on a translucent black box, made visible at
 * the countdown's start and hidden by onEnd(boolean).
 */
package com.bradeza.flutter_bloomad_adv.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mob.newssdk.AbstractCountdownView;
import com.mob.newssdk.R;

/** The reading countdown shown over an article: the seconds left; it goes away when the countdown ends. */
public class CountdowView extends AbstractCountdownView {
    private final TextView text;

    public CountdowView(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x99000000);
        // Six density-independent pixels, converted to pixels by the screen density.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        addView(text);
    }

    @Override
    public void onStart(Object data) {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressUpdate(float fraction, int seconds) {
        // Seconds left, rounded up: with 30 seconds at fraction 0.5 it shows 15, and at 0.99 it
        // still shows 1 until the fraction reaches 1.
        text.setText(getContext().getString(R.string.news_reading_countdown, (int) Math.ceil(seconds * (1 - fraction))));
    }

    @Override
    public void onEnd(boolean success) {
        setVisibility(View.GONE);
    }

    @Override
    public void onEnd(boolean success, Object data) {
    }
}
