/*
 * Downloads one URL through the system DownloadManager into the app's external downloads folder
 * and reports the result to a DownloadCallback. start enqueues the request, then registers two
 * listeners. A ContentObserver on this download's row reads byte counts for onProgress, and a
 * completion broadcast receiver reads the final status for onSuccess or onFailed. The status field
 * links the two: once the receiver records 2 or 3, progress queries stop calling back, and
 * unregisterObservers removes both listeners. start must run before any query, because it sets
 * downloadManager and downloadId.
 */
package com.mob.newssdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.mob.newssdk.utils.AppContext;

import java.io.File;
import java.io.IOException;

import news.model.DownloadInfo;

public class DownloadTask {
    private String url;
    private File targetFile;
    /**
     * One object is reused for every progress report, so a callback that keeps it will see later
     * values.
     */
    private DownloadInfo progressInfo = new DownloadInfo();
    private DownloadManager downloadManager;
    private Context context;
    private long downloadId;
    private DownloadCallback callback;
    /**
     * Held open during the download as the object the observer is registered on; closed in
     * unregisterObservers.
     */
    private Cursor queryCursor;
    private ContentObserver observer;
    private Handler handler;

    /**
     * 0 while running, 2 after success, 3 after failure or removal.
     */
    private int status = 0;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every completion broadcast is answered by querying this task's own id, so a
            // broadcast for another download finds a still-running row and falls into the default
            // branch.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (downloadStatus) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        status = 2;
                        //下载完成
                        String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // COLUMN_LOCAL_URI is a file URI, and its path replaces targetFile; if it
                        // is empty, the path chosen in start is kept.
                        if (!TextUtils.isEmpty(fileUri)) {
                            String path = Uri.parse(fileUri).getPath();
                            if (!TextUtils.isEmpty(path)) {
                                targetFile = new File(path);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(targetFile);
                        }
                        unregisterObservers();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        status = 3;
                        if (callback != null) {
                            callback.onFailed();
                        }
                        unregisterObservers();
                        break;
                    default:
                        break;
                }
            } else {
                // The download was removed or cancelled.
                status = 3;
                if (callback != null) {
                    callback.onFailed();
                }
                unregisterObservers();
            }
            cursor.close();
        }
    };

    public DownloadTask(String url, DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
        context = AppContext.getContext();
        // A Handler built with no arguments binds to the calling thread's Looper, so the task must
        // be created on a Looper thread, and onChange runs there.
        handler = new Handler();
    }

    private void registerObserver() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        queryCursor = downloadManager.query(query);
        // onChange fires when this download's row changes, and each change triggers a fresh
        // progress query.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                queryProgress();
            }
        };
        queryCursor.registerContentObserver(observer);
    }

    private void unregisterObservers() {
        // The receiver and the observer are removed together on success, failure or removal of the
        // download.
        context.unregisterReceiver(receiver);
        queryCursor.unregisterContentObserver(observer);
        queryCursor.close();
    }

    private void queryProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int bytesSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                progressInfo.setTotalSize(totalSize);
                progressInfo.setDownloadSize(bytesSoFar);
                // Fraction of bytes received: 2,500,000 of 10,000,000 gives 0.25. Before the size
                // is known, totalSize is not positive and the callback below is skipped.
                progressInfo.setProgress(1.0f * bytesSoFar / totalSize);
                progressInfo.setState(status);
                // progressInfo is still updated, but no callback is sent once the receiver has
                // recorded a final result.
                if (this.status == 2 || this.status == 3) {
                    return;
                }
                if (totalSize > 0 && this.callback != null) {
                    callback.onProgress(progressInfo);
                }
            }
        } catch (Exception ex) {
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public void start() {
        // With an empty URL nothing is enqueued and no callback ever fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        status = 0;
        String fileName = buildFileName(url);
        //存放到应用的外部存储中，在用户卸载后会随之卸载
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        targetFile = new File(downloadDir, fileName);
        // The resolved file must sit directly in the downloads folder. A last segment such as '..'
        // resolves to the folder's parent, so it is replaced with a timestamp name.
        if (!isDirectChild(downloadDir, targetFile)) {
            targetFile = new File(downloadDir, System.currentTimeMillis() + "");
        }
        progressInfo.setFile(targetFile);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setAllowedOverRoaming(true)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                .setDestinationUri(Uri.fromFile(targetFile));
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);

        // The listeners are registered only after enqueue, so both query with the new id.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerObserver();
    }

    private boolean isDirectChild(File dir, File file) {
        try {
            // A null folder is compared as the canonical current directory. Canonical paths
            // resolve '..' before the parents are compared, and an IOException counts as not a
            // direct child.
            File base = (dir != null ? dir : new File("")).getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    private String buildFileName(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + "";
        }
        return fileName;
    }
}
