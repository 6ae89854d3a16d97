// Stand-in for the video player library's VideoViewConfig (com.dueeeke.videoplayer): the
// settings an app gives the players, built through a Builder.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

/** Player settings stand-in: holds what the builder was given. */
public class VideoViewConfig {
    public final boolean logEnabled;
    public final boolean playOnMobileNetwork;
    public final IjkPlayerFactory playerFactory;

    VideoViewConfig(Builder builder) {
        logEnabled = builder.logEnabled;
        playOnMobileNetwork = builder.playOnMobileNetwork;
        playerFactory = builder.playerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        boolean logEnabled;
        boolean playOnMobileNetwork;
        IjkPlayerFactory playerFactory;

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
            this.playOnMobileNetwork = playOnMobileNetwork;
            return this;
        }

        public Builder setPlayerFactory(IjkPlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
