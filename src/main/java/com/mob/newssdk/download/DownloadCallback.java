/*
 * Reports a DownloadTask's progress, its finished file, or its failure.
 */
package com.mob.newssdk.download;

import java.io.File;

import news.model.DownloadInfo;

public interface DownloadCallback {
    void onProgress(DownloadInfo adInfo);
    void onSuccess(File file);
    void onFailed();
}
