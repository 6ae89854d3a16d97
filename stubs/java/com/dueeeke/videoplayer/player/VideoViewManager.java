// Stand-in for the video player library's VideoViewManager (com.dueeeke.videoplayer): keeps the
// app-wide player settings.
package com.dueeeke.videoplayer.player;

/** Holds the app-wide VideoViewConfig. */
public class VideoViewManager {
    public static VideoViewConfig config;

    public static void setConfig(VideoViewConfig config) {
        VideoViewManager.config = config;
    }
}
