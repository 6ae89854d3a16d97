package com.bradeza.flutter_bloomad_adv.util;

import android.animation.ValueAnimator;
import android.util.Log;

import java.lang.reflect.Field;

/** Animator helpers for the countdowns that measure time with a ValueAnimator. */
public class ValueAnimatorUtils {

    /**
     * Sets the animator duration scale back to 1 when the device settings turned animations off
     * or sped them up, so an animator runs for the duration it was given.
     */
    public static void resetDurationScale() {
        try {
            // A private platform field read by reflection. If it is missing or cannot be written,
            // the catch logs it and the scale stays as the settings left it.
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            if (field.getFloat(null) != 1f) {
                field.setFloat(null, 1f);
            }
        } catch (Exception e) {
            Log.w("ValueAnimatorUtils", "duration scale not reset", e);
        }
    }
}
