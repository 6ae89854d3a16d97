package com.mob.newssdk.utils;

import com.mob.newssdk.ThemeConfig;

/** Loads at init what the news screens read first: the theme config. */
public class Preloader {

    public static void preload() {
        // Called only to create the singleton early; the instance itself is not kept here.
        ThemeConfig.getInstance();
    }
}
