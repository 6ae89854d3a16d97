/*
 * Mutable settings bean for app credentials, host, a script string, ad placement numbers, miss
 * rates and a report flag. Each field is reached only through a plain getter and setter pair.
 * There is no validation and no derived value, so whatever a setter receives is exactly what later
 * reads return.
 */
package news.model;

import java.util.List;

public class AppConfig {

    private String appId;
    private String appKey;
    private String host;
    private String js;
    private boolean selfTest;
    /**
     * Starts at 2 when never set. An int field with no initializer, such as adInterval, reads as 0
     * instead.
     */
    private int adStartPos=2;
    private int adInterval;
    /**
     * Stays false unless setReport changes it.
     */
    private boolean report=false;//是否上报
    private double feedMiss;
    /**
     * Null until setArticleMisses runs. The getter returns the same list object it was given, so a
     * change made by one caller is seen by every later reader.
     */
    private List<Double> articleMisses;
    private double interAd;
    /**
     * Starts at -1 rather than 0, so an unset position can be told apart from an explicit position
     * 0.
     */
    private int drawEntryPos=-1;

    public int getAdInterval() {
        return adInterval;
    }

    public int getAdStartPos() {
        return adStartPos;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<Double> getArticleMisses() {
        return articleMisses;
    }

    public int getDrawEntryPos() {
        return drawEntryPos;
    }

    public double getFeedMiss() {
        return feedMiss;
    }

    public String getHost() {
        return host;
    }

    public double getInterAd() {
        return interAd;
    }

    public String getJs() {
        return js;
    }

    public boolean isReport() {
        return report;
    }

    public boolean isSelfTest() {
        return selfTest;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public void setAdStartPos(int adStartPos) {
        this.adStartPos = adStartPos;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setArticleMisses(List<Double> articleMisses) {
        this.articleMisses = articleMisses;
    }

    public void setDrawEntryPos(int drawEntryPos) {
        this.drawEntryPos = drawEntryPos;
    }

    public void setFeedMiss(double feedMiss) {
        this.feedMiss = feedMiss;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInterAd(double interAd) {
        this.interAd = interAd;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public void setSelfTest(boolean selfTest) {
        this.selfTest = selfTest;
    }
}
