/*
 * Switches the SDK theme mode through ThemeResources; the custom variant also stores the style
 * resource in ThemeConfig.
 */
package com.mob.newssdk;

import news.theme.ThemeResources;

public class NewsThemeManager {

    /**
     * 设置自定义皮肤。
     *
     * @param themeRes style 类型的皮肤资源
     *
     */
    public static void setCustomTheme(int themeRes){
        // Zero is ignored, leaving the mode and the stored style unchanged.
        if(themeRes != 0) {
            ThemeResources.setThemeMode( 1);
            ThemeConfig.getInstance().setThemeRes(themeRes);
        }
    }

    /**
     * 设置夜间模式
     */
    public static void setDarkTheme() {
        ThemeResources.setThemeMode( 2);
    }

    /**
     * 设置浅色模式
     */
    public static void setLightTheme() {
        ThemeResources.setThemeMode( 0);
    }
}
