/*
 * Holds the SDK's theme style resource, which defaults to news_DefaultTheme, and a font scale read
 * from FontSize once, when the lazily created singleton is built. Setting a style also switches
 * ThemeResources to mode 1.
 */
package com.mob.newssdk;

import news.res.FontSize;
import news.theme.ThemeResources;

/**
 * SDK皮肤配置
 */
public class ThemeConfig {
    /**
     * Public, so callers can also reach the field directly and bypass getInstance.
     */
    public static volatile ThemeConfig instance;
    private float scale = FontSize.getScale();
    private int themeRes = R.style.news_DefaultTheme;

    public static ThemeConfig getInstance() {
        // The volatile field lets the unlocked first check see a fully built object. The second
        // check, under the lock, stops two threads from creating two instances.
        if (instance == null) {
            synchronized (ThemeConfig.class) {
                if (instance == null) {
                    instance = new ThemeConfig();
                }
            }
        }
        return instance;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public float getScale() {
        return scale;
    }

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
        ThemeResources.setThemeMode( 1);
    }

    public int getDefaultColumns() {
        return 3;
    }

    public int getMaxItems() {
        return 10;
    }



}
