// Stand-in for the resource-update SDK's statistic model (com.bykv.vk.openvk.preload.geckox):
// only the download failure record the statistics listeners create.
package com.bykv.vk.openvk.preload.geckox.statistic.model;

/** Holder of the package statistic types. */
public class StatisticModel {
    public static class PackageStatisticModel {
        /** One failed download: the url tried and the reason it failed. */
        public static class DownloadFailRecords {
            public final String url;
            public final String reason;

            public DownloadFailRecords(String url, String reason) {
                this.url = url;
                this.reason = reason;
            }
        }
    }
}
