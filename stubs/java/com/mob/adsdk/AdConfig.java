// Stand-in for the outside ad SDK's configuration: holds the values AdSdk.init is given.
package com.mob.adsdk;

/** Ad SDK settings built by {@link Builder}. */
public final class AdConfig {
    private final String appId;
    private final boolean multiProcess;
    private final boolean debug;

    private AdConfig(Builder builder) {
        appId = builder.appId;
        multiProcess = builder.multiProcess;
        debug = builder.debug;
    }

    public static final class Builder {
        private String appId;
        private boolean multiProcess;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder multiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
