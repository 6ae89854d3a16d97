/*
 * Drives the download button of one app ad through a small state machine stored on the ad's
 * FileProgress. A click starts a DownloadTask, and its callbacks move the state through
 * downloading, installing or failed. InstallWatcher events then move it to installed, ready to
 * install or back to default. Every state change goes through refreshButton, which turns the state
 * into label text on the FileProgress and copies that text onto the bound TextView only while the
 * view's tag is still this ad. The constructor runs initState before registerListener, so
 * adSdkInfo exists before any watcher event can reach the listener.
 */
package com.mob.newssdk.download;

import android.content.Context;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.ToastUtils;

import java.io.File;

import news.ad.AdInfo;
import news.model.DownloadInfo;
import news.model.FileProgress;
import news.report.EventReporter;

// Button states: 0 default, 1 downloading, 2 installing, 3 failed, 4 ready to install, 5 installed (open)
public class AdDownloadController {
    /**
     * The ad whose adSdkInfo carries the button state, progress, downloaded file and label that
     * refreshButton reads and writes.
     */
    private AdInfo ad;
    /**
     * Built once in registerListener. The same instance receives InstallWatcher broadcasts and is
     * passed to startWatching for polling, and getListener hands it out so it can be removed
     * again.
     */
    private InstallWatcher.StateListener listener;
    /**
     * Created on the first download and kept, so a retry after failure calls start on the same
     * task with the same callback.
     */
    private DownloadTask downloadTask;

    /**
     * May be null or bound to a recycled view; refreshButton compares the view's tag with this ad
     * before writing.
     */
    private TextView textView;

    public AdDownloadController(AdInfo ad) {
        this.ad = ad;
        initState();
        registerListener();
    }

    private void initState() {
        // An existing adSdkInfo is kept as is, so a new controller for an ad that already has a
        // state resumes it. Otherwise the state starts at 5 if the package is installed and
        // enabled, and at 0 if not.
        if (ad.adSdkInfo != null) {
            return;
        }
        ad.adSdkInfo = new FileProgress();
        int state = 0;
        if (PackageHelper.isAppEnabled(ad.getPublisherName())) {
            state = 5;
        }
        ad.adSdkInfo.setState(state);
        refreshButton();
    }

    /**
     * If the downloaded file is missing, for example deleted after the download, the button falls
     * back to 0, so the next click downloads again.
     */
    private void installFile() {
        File file = ad.adSdkInfo.getFile();
        boolean exists = false;
        if (file != null) {
            exists = file.exists();
        }
        if (exists) {
            PackageHelper.installApk(file);
            // The publisher name is used as the package to poll. The watcher answers 1 once it is
            // enabled or 2 after its timeout, and the listener maps these to 5 or 4.
            InstallWatcher.getInstance().startWatching(ad.getPublisherName(), listener);
        } else {
            ad.adSdkInfo.setState(0);
            refreshButton();
        }
    }

    private void registerListener() {
        listener = new InstallWatcher.StateListener() {
            @Override
            public void onStateChanged(String packageName, int state) {
                // Broadcasts arrive for every package on the device, so events for other packages
                // are ignored.
                if (!ad.getPublisherName().equals(packageName)) {
                    return;
                }
                // Watcher codes: 1 (installed) becomes open (5), 2 (polling ended) becomes ready
                // to install (4), and 3 (removed) resets to default with zero progress. Any other
                // code only refreshes the label.
                switch (state) {
                    case 1:
                        ad.adSdkInfo.setState(5);
                        break;
                    case 2:
                        ad.adSdkInfo.setState(4);
                        break;
                    case 3:
                        ad.adSdkInfo.setState(0);
                        ad.adSdkInfo.setProgress(0);
                        break;
                }
                refreshButton();
            }
        };
        // The first addListener call also makes the watcher register its package broadcast
        // receiver.
        InstallWatcher.getInstance().addListener(listener);
    }

    private void startDownload() {
        // Set before the task is created, so the button shows the downloading label at once.
        ad.adSdkInfo.setState(1);
        refreshButton();

        ToastUtils.showToast(R.string.news_ad_begin_download, false);

        EventReporter.report(ad, "app_download_start");

        if (downloadTask == null) {
            downloadTask = new DownloadTask(
                    ad.actionUrl,
                    new DownloadCallback() {
                        @Override
                        public void onProgress(DownloadInfo info) {
                            ad.adSdkInfo.setState(1);
                            ad.adSdkInfo.setProgress(info.getProgress());
                            refreshButton();
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Installing is shown first; installFile may reset it to 0 straight
                            // away if the file cannot be found.
                            ad.adSdkInfo.setState(2);
                            ad.adSdkInfo.setFile(file);
                            refreshButton();

                            installFile();

                            EventReporter.report(ad, "app_download_success");
                        }

                        @Override
                        public void onFailed() {
                            // Only the label changes here; a click in state 3 goes back through
                            // startDownload.
                            ad.adSdkInfo.setState(3);
                            refreshButton();
                        }
                    }
            );
        }
        downloadTask.start();
    }

    public void refreshButton() {
        FileProgress adInfo = ad.adSdkInfo;
        int state = adInfo.getState();
        Context context = AppContext.getContext();
        // States not listed here leave the previous text unchanged.
        switch (state) {
            case 0:
                adInfo.setText(context.getString(R.string.news_ad_download_default));
                break;
            case 1:
                // Progress is a fraction, so 0.375 becomes 37 after the int cast. A value of 0 or
                // less shows the plain downloading text instead of a percentage.
                int progress = (int) (adInfo.getProgress() * 100);
                if (progress <= 0) {
                    adInfo.setText(context.getString(R.string.news_ad_downloading));
                } else {
                    adInfo.setText(context.getString(R.string.news_ad_download_progress, progress));
                }
                break;
            case 2:
                adInfo.setText(context.getString(R.string.news_ad_download_installing));
                break;
            case 4:
                adInfo.setText(context.getString(R.string.news_ad_download_install));
                break;
            case 5:
                adInfo.setText(context.getString(R.string.news_ad_download_open));
                break;
            case 3:
                adInfo.setText(context.getString(R.string.news_ad_download_failed));
                break;
        }
        if (textView != null) {
            Object tag = textView.getTag();
            // Reference comparison with the tag keeps a recycled view that now shows another ad
            // from getting this ad's text.
            if (ad == tag) {
                textView.setText(ad.adSdkInfo.getText());
            }
        }
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void onButtonClick() {
        EventReporter.report(ad, "app_download_click");
        // State 1 has no case, so clicks while downloading only report the click event.
        switch (ad.adSdkInfo.getState()) {
            case 0:
            case 3:
                startDownload();
                break;
            case 2:
            case 4:
                installFile();
                break;
            case 5:
                String packageName = ad.getPublisherName();
                // The app may have been removed or disabled since state 5 was set, so it is
                // checked again; if it is gone, the button returns to default.
                if (PackageHelper.isAppEnabled(packageName)) {
                    PackageHelper.launchApp(packageName);
                } else {
                    ad.adSdkInfo.setState(0);
                    refreshButton();
                }
                break;
        }
    }

    public InstallWatcher.StateListener getListener() {
        return listener;
    }
}
