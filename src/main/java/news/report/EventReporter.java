/*
 * Maps an ad event name to the matching monitor URL array of the ad, then fires one request per
 * URL with a callback that ignores the result.
 */
package news.report;

import com.mob.newssdk.utils.HttpClient;

import news.ad.AdInfo;
import news.http.Request;
import news.http.ResponseCallback;

/** Reports an ad's view, deep link and download events by calling the ad's monitor URLs of that event. */
public class EventReporter {

    public static void report(AdInfo ad, String event) {
        // An unknown event keeps the empty array, so it sends nothing.
        String[] urls = AdInfo.EMPTY_STRINGS;
        if ("ad_view".equals(event)) {
            urls = ad.viewMonitorUrls;
        } else if ("deep_link_start".equals(event)) {
            urls = ad.alMonitorUrls;
        } else if ("deep_link_success".equals(event)) {
            urls = ad.alsMonitorUrls;
        } else if ("deep_link_failed".equals(event)) {
            urls = ad.alfMonitorUrls;
        } else if ("app_download_click".equals(event)) {
            urls = ad.cbdMonitorUrls;
        } else if ("app_download_start".equals(event)) {
            urls = ad.stdMonitorUrls;
        } else if ("app_download_success".equals(event)) {
            urls = ad.fidMonitorUrls;
        }
        for (String url : urls) {
            // Each call passes null parameters, and failures are dropped. The callback built with
            // false runs on the calling thread's looper.
            HttpClient.client().request(url, null, new ResponseCallback<Object>(false) {
                @Override
                public void onFailure(Request request, Throwable t) {
                }
            });
        }
    }
}
