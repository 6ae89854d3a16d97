/*
 * Banner that shows a short text, fades it in and out, and colours the text background from the
 * current theme. It registers itself with ThemeResources during construction and recolours on
 * every theme change. showText cancels any running animation and starts a new sequence: 0 to 500
 * ms fade in, a 500 ms hold at full alpha, then a 500 ms fade out.
 */
package com.mob.newssdk.widget.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.DisplayUtils;

import news.theme.ThemeChangeListener;
import news.theme.ThemeResources;

public class ToastTabView extends LinearLayout implements ThemeChangeListener {
    private static final int slideDistance = DisplayUtils.dpToPx(44.0F);


    ObjectAnimator fadeInAnimator;
    ObjectAnimator fadeOutAnimator;
    AnimatorSet animatorSet;

    private TextView toastText;

    /**
     * Every constructor ends in the three-argument one, so init always runs.
     */
    public ToastTabView(Context context) {
        this(context, null);
    }

    private void init(Context context) {

        LayoutInflater inflater=LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.news_refresh_tab_view, this, true);

        toastText = (TextView) view.findViewById(R.id.toastTxt);

        // 监听主题变换
        ThemeResources.addListener(this);
        // Applies the current theme once so the first showText already uses the themed background.
        onThemeChanged(ThemeResources.getCurrentTheme());
    }


    public ToastTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ToastTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private ObjectAnimator createFadeIn(View toast) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toast, "alpha", 0, 1.0f);
        objectAnimator.setDuration(500);
        return objectAnimator;
    }

    /**
     * Its start delay counts from the end of the fade-in, giving the 500 ms hold; afterwards alpha
     * stays 0 while visibility stays VISIBLE.
     */
    private ObjectAnimator createFadeOut(View toast) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toast, "alpha", 1.0f, 0);
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(500);
        return objectAnimator;
    }

    private ObjectAnimator createSlideIn(View toast) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toast, "translationY", -slideDistance, 0);
        objectAnimator.setDuration(0);
        return objectAnimator;
    }

    private ObjectAnimator createSlideOut(View toast) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toast, "translationY", 0, -slideDistance);
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(500);
        return objectAnimator;
    }

    public void showText(String text) {
        toastText.setText(text);
        setVisibility(View.VISIBLE);
        // Cancelling the previous set stops an older fade-out from running over the new fade-in.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        fadeInAnimator = createFadeIn(ToastTabView.this);
        fadeOutAnimator = createFadeOut(ToastTabView.this);

        ObjectAnimator slideInAnimator = createSlideIn(ToastTabView.this);
        ObjectAnimator slideOutAnimator = createSlideOut(ToastTabView.this);

        animatorSet = new AnimatorSet();
        // 只做淡入淡出动画，不做滚动
        animatorSet.play(fadeInAnimator).before(fadeOutAnimator);
        animatorSet.start();
    }

    public void showText(int resid) {
        showText(AppContext.getContext().getString(resid));
    }

    @Override
    public void onThemeChanged(int theme) {
        TypedArray typedArray = null;
        try {
            // If the theme id cannot be read as a typed array the previous background stays.
            typedArray = getContext().getResources().obtainTypedArray(theme);
        } catch (Exception ignore) { }
        if (typedArray == null) {
            return;
        }
        int bgColor = typedArray.getColor(R.styleable.NewsSDKTheme_newssdk_feedback_success_tip_bg, 0xFF5B5F);
        toastText.setBackgroundColor(bgColor);
        typedArray.recycle();
        invalidate();
    }
}
