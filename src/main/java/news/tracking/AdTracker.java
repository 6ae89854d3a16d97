package news.tracking;

import news.ad.AdInfo;
import news.report.EventReporter;

public class AdTracker {

    /** Calls the ad's view monitor URLs. */
    public static void trackImpression(AdInfo ad) {
        // "ad_view" selects the ad's viewMonitorUrls in EventReporter.
        EventReporter.report(ad, "ad_view");
    }
}
