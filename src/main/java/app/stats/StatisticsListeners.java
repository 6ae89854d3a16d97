/*
 * Factories for TaskCallback instances that record per-channel update statistics into
 * StatisticsCache. Most callbacks read a Pair of source Uri and UpdatePackage from the task's
 * extras and use the task state's app id plus the package's channel to find one DownloadStats.
 * They then set that phase's success flag and an uptime timestamp, and on error they also set the
 * error message. The download listener does not record fields; it hands the whole app cache to
 * StatisticsReporter. Every callback calls the superclass method first, and all of them write into
 * the same shared DownloadStats objects in place.
 */
package app.stats;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;
import com.bykv.vk.openvk.preload.geckox.statistic.model.StatisticModel;

import app.callback.TaskCallback;
import app.config.Config;
import app.device.DeviceIdProvider;
import app.model.DownloadStats;
import app.task.Task;
import app.task.TaskState;
import app.update.FullPackageEvent;
import app.update.PatchPackageEvent;

public class StatisticsListeners {
    /**
     * Reports on start, failure and error, but not on success. It uses the captured config for
     * reporting and does not change any channel fields itself.
     */
    public static TaskCallback createDownloadListener(final Config config) {
        return new TaskCallback() {
            @Override
            public <T> void onStart(Task<T> task, TaskState state) {
                super.onStart(task, state);
                // getForAppId creates an empty cache if none exists yet, so a report can be sent
                // before any channel has recorded anything.
                StatisticsReporter.report(config, StatisticsCache.getForAppId(state.getAppId()));
            }

            @Override
            public <T> void onFailure(Task<T> task, TaskState state, Throwable error) {
                super.onFailure(task, state, error);
                StatisticsReporter.report(config, StatisticsCache.getForAppId(state.getAppId()));
            }

            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                StatisticsReporter.report(config, StatisticsCache.getForAppId(state.getAppId()));
            }
        };
    }

    /**
     * Tracks a full-package download. onReady fills in the identity fields, and then onSuccess or
     * onError sets the outcome flag and time. The extra is looked up under FullPackageEvent.class.
     */
    public static TaskCallback createFullDownloadListener(final Context context) {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                // The task must carry this extra with a non-null UpdatePackage, because second and
                // first are dereferenced with no null check.
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                String url = eventData.first.toString();
                stats.downloadFullSuccess = false;
                // uptimeMillis counts milliseconds since boot, excluding deep sleep. Subtracting
                // fullTime (set in onReady) from it gives a duration only when both values come
                // from the same boot.
                stats.downloadFullTime = SystemClock.uptimeMillis();
                // Failure records are appended, so each error adds one url/message pair, while
                // downloadFullSuccess and downloadFullTime keep only the latest outcome.
                stats.downloadFullFailRecords.add(new StatisticModel.PackageStatisticModel.DownloadFailRecords(url, error.getMessage()));
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.downloadFullSuccess = true;
                stats.downloadFullTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onReady(Task<T> task, TaskState state) {
                super.onReady(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                // onReady overwrites the url, device id, start time, full package id and channel
                // each time it runs for this channel.
                stats.fullUrl = eventData.first.toString();
                stats.deviceId = DeviceIdProvider.getDeviceId(context);
                stats.fullTime = SystemClock.uptimeMillis();
                stats.fullPackageId = eventData.second.getFullPackage().getId();
                stats.channel = eventData.second.getChannel();
                // accessKey and groupName are replaced only when the new value is non-empty, so an
                // earlier value survives an update package that lacks them.
                if (!TextUtils.isEmpty(eventData.second.getAccessKey())) {
                    stats.accessKey = eventData.second.getAccessKey();
                }
                if (!TextUtils.isEmpty(eventData.second.getGroupName())) {
                    stats.groupName = eventData.second.getGroupName();
                }
            }
        };
    }

    /**
     * Writes checkSuccess and checkError, the same fields createPatchListener writes; only the
     * timestamp differs (checkoutTime here, checkTime there). When both run for one channel,
     * whichever runs last decides the shared fields. It reads the PatchPackageEvent extra.
     */
    public static TaskCallback createCheckoutListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.checkSuccess = false;
                stats.checkoutTime = SystemClock.uptimeMillis();
                stats.checkError = error.getMessage();
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.checkSuccess = true;
                stats.checkoutTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Records the switch outcome into switchSuccess, switchTime and switchError, using the
     * PatchPackageEvent extra.
     */
    public static TaskCallback createSwitchListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.switchSuccess = false;
                stats.switchTime = SystemClock.uptimeMillis();
                stats.switchError = error.getMessage();
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.switchSuccess = true;
                stats.switchTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Records into checkSuccess, checkTime and checkError from the PatchPackageEvent extra. These
     * overlap with the checkout listener's fields, as noted there.
     */
    public static TaskCallback createPatchListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.checkSuccess = false;
                stats.checkTime = SystemClock.uptimeMillis();
                stats.checkError = error.getMessage();
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.checkSuccess = true;
                stats.checkTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Records unpack outcome and time from the FullPackageEvent extra. unpackError is set only on
     * error, so a later success leaves the earlier message in place.
     */
    public static TaskCallback createDecompressListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.unpackSuccess = false;
                stats.unpackTime = SystemClock.uptimeMillis();
                stats.unpackError = error.getMessage();
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.unpackSuccess = true;
                stats.unpackTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Records install outcome, time and error from the FullPackageEvent extra.
     */
    public static TaskCallback createInstallListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.installSuccess = false;
                stats.installTime = SystemClock.uptimeMillis();
                stats.installError = error.getMessage();
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.installSuccess = true;
                stats.installTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Records verify outcome from the PatchPackageEvent extra. Cleanup listeners write to these
     * same verify fields.
     */
    public static TaskCallback createVerifyListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.verifySuccess = false;
                stats.verifyError = error.getMessage();
                stats.verifyTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.verifySuccess = true;
                stats.verifyTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Writes the install fields from the FullPackageEvent extra. onStart marks installSuccess true
     * up front, and only a later onError or onFailure sets it back to false with a message.
     */
    public static TaskCallback createRetryListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.installSuccess = false;
                stats.installTime = SystemClock.uptimeMillis();
                stats.installError = error.getMessage();
            }

            @Override
            public <T> void onFailure(Task<T> task, TaskState state, Throwable error) {
                super.onFailure(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.installSuccess = false;
                stats.installTime = SystemClock.uptimeMillis();
                stats.installError = error.getMessage();
            }

            @Override
            public <T> void onStart(Task<T> task, TaskState state) {
                super.onStart(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(FullPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.installSuccess = true;
                stats.installTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Writes the verify fields from the PatchPackageEvent extra. onStart sets verifySuccess to
     * true, onError and onFailure set it to false with the message, and onSuccess records nothing
     * of its own.
     */
    public static TaskCallback createCleanupListener() {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.verifySuccess = false;
                stats.verifyTime = SystemClock.uptimeMillis();
                stats.verifyError = error.getMessage();
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                // Only the superclass runs, so verifySuccess and verifyTime keep the values
                // onStart set.
                super.onSuccess(task, state);
            }

            @Override
            public <T> void onFailure(Task<T> task, TaskState state, Throwable error) {
                super.onFailure(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.verifySuccess = false;
                stats.verifyTime = SystemClock.uptimeMillis();
                stats.verifyError = error.getMessage();
            }

            @Override
            public <T> void onStart(Task<T> task, TaskState state) {
                super.onStart(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.verifySuccess = true;
                stats.verifyTime = SystemClock.uptimeMillis();
            }
        };
    }

    /**
     * Tracks a patch download; it is not a check step. onReady fills in the patch and full package
     * ids, url, device id and channel, and then onSuccess or onError sets downloadPatchSuccess and
     * downloadPatchTime. Unlike the full listener, it never copies accessKey or groupName.
     */
    public static TaskCallback createCheckListener(final Context context) {
        return new TaskCallback() {
            @Override
            public <T> void onError(Task<T> task, TaskState state, Throwable error) {
                super.onError(task, state, error);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                String url = eventData.first.toString();
                stats.downloadPatchSuccess = false;
                stats.downloadPatchTime = SystemClock.uptimeMillis();
                // Appends one url/message record per failure, so repeated failures for the same
                // channel accumulate.
                stats.downloadPatchFailRecords.add(new StatisticModel.PackageStatisticModel.DownloadFailRecords(url, error.getMessage()));
            }

            @Override
            public <T> void onSuccess(Task<T> task, TaskState state) {
                super.onSuccess(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.downloadPatchSuccess = true;
                stats.downloadPatchTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onReady(Task<T> task, TaskState state) {
                super.onReady(task, state);
                Pair<Uri, UpdatePackage> eventData = task.getExtra(PatchPackageEvent.class);
                DownloadStats stats = StatisticsCache.getForAppId(state.getAppId()).getChannelStats(eventData.second.getChannel());
                stats.patchUrl = eventData.first.toString();
                stats.deviceId = DeviceIdProvider.getDeviceId(context);
                stats.patchTime = SystemClock.uptimeMillis();
                // Both getPatch() and getFullPackage() must be non-null here, since each id is
                // read with no null check.
                stats.patchPackageId = eventData.second.getPatch().getId();
                stats.fullPackageId = eventData.second.getFullPackage().getId();
                stats.channel = eventData.second.getChannel();
            }
        };
    }
}
