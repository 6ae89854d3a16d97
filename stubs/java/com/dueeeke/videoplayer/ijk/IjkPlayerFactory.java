// Stand-in for the video player library's IJK player factory (com.dueeeke.videoplayer). No
// decoder is behind it: the VideoView stand-in plays no media.
package com.dueeeke.videoplayer.ijk;

/** Player factory stand-in: only a value for VideoViewConfig. */
public class IjkPlayerFactory {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
