/*
 * Integer constants that distinguish ordinary videos from ad videos.
 */
package com.mob.videosdk;

public class VideoType {

    /**
     * 普通视频。
     */
    public static final int VIDEO = 1;

    /**
     * 广告视频。
     */
    public static final int AD = 2;

}
