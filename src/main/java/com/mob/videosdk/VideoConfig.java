/*
 * Holds the settings the video SDK is started with: app, user and unit ids, plus the debug, test,
 * mobile-network and ad flags. It also carries the VideoParams object that later replaces the
 * empty one created here. Callers either fill it through setters or chain Builder calls and call
 * build(), which copies each builder field through the matching setter.
 */
package com.mob.videosdk;

import video.model.VideoParams;

public class VideoConfig {
    public VideoParams params;
    public String appid;
    public String userId;
    public String unitId;
    public boolean debug;

    public boolean playOnMobileNetwork;
    public boolean test;
    public boolean useAd;

    /**
     * Params start as an empty VideoParams, so getParams is non-null until setParams swaps in
     * another value.
     */
    public VideoConfig() {
        params = new VideoParams();
    }

    /**
     * Fluent builder whose setters each return this. Unlike VideoConfig, playOnMobileNetwork
     * defaults to true here. useAd is not copied, so a built config has useAd false until setUseAd
     * is called.
     */
    public static class Builder {
        public String appid;
        public String userId;
        public String unitId;
        public boolean debug;
        public boolean playOnMobileNetwork = true;
        public boolean test;

        /**
         * Each call makes a new VideoConfig, so one builder can produce several independent
         * configs.
         */
        public VideoConfig build() {
            VideoConfig config = new VideoConfig();
            config.setAppId(appid);
            config.setUserId(userId);
            config.setUnitId(unitId);
            config.setPlayOnMobileNetwork(playOnMobileNetwork);
            config.setDebug(debug);
            config.setTest(test);
            return config;
        }

        public Builder appId(String id) {
            this.appid = id;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder playOnMobileNetwork(boolean play) {
            this.playOnMobileNetwork = play;
            return this;
        }

        public Builder test(boolean test) {
            this.test = test;
            return this;
        }
    }

    public String getAppId() {
        return appid;
    }

    public void setAppId(String appId) {
        this.appid = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUnitId() {
        // A null unit id falls back to a fixed default; an empty string is returned unchanged.
        // Reading the public field directly skips this fallback.
        return unitId == null ? "dv99" : unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isPlayOnMobileNetwork() {
        return playOnMobileNetwork;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public VideoParams getParams() {
        return params;
    }

    public void setParams(VideoParams params) {
        this.params = params;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public boolean isUseAd() {
        return useAd;
    }

    public void setUseAd(boolean useAd) {
        this.useAd = useAd;
    }
}
