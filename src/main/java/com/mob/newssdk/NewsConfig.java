/*
 * Holds the news SDK settings; the Builder sets only app id and debug, while the test flag, user
 * id and params are set later on the built object.
 */
package com.mob.newssdk;

import news.model.AppConfig;

/** The news SDK's settings: app id and debug from the {@link Builder}, the user id, the test flag and the params fetched at init. */
public class NewsConfig {
    private String appId;
    private boolean debug;
    private boolean test;
    private String userId;
    /**
     * Null until set; NewsPortalFragment treats null params as not yet loaded and loads no page.
     */
    private AppConfig params;
    private String unitId;
    private String articleUnitId;
    private String interUnitId;
    private String drawEntryUnitId;

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AppConfig getParams() {
        return params;
    }

    public void setParams(AppConfig params) {
        this.params = params;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getArticleUnitId() {
        return articleUnitId;
    }

    public String getInterUnitId() {
        return interUnitId;
    }

    public String getDrawEntryUnitId() {
        return drawEntryUnitId;
    }

    public static class Builder {
        /**
         * One instance per builder, written directly through the outer class's private fields.
         */
        private final NewsConfig config = new NewsConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public NewsConfig build() {
            // Returns that same instance, so builder calls made after build still change the built
            // config.
            return config;
        }
    }
}
