/*
 * Process-wide singleton that tells listeners about package installs and removals in two ways. A
 * package broadcast receiver, registered on the first addListener call, sends 1 for added or
 * replaced and 3 for removed to every registered listener. Separately, startWatching polls one
 * package every 300 ms and tells a single listener 1 once the package is enabled, or 2 after 600
 * polls or on stopWatching. Only one package is polled at a time: a new startWatching call
 * replaces the previous watch without notifying that watch's listener.
 */
package com.mob.newssdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InstallWatcher {
    /**
     * Created on the thread that first calls getInstance, so polling runs on that thread's Looper.
     */
    private Handler handler;
    private List<StateListener> listeners;
    /**
     * True only while a poll is scheduled; stopWatching reports only then.
     */
    private boolean pending;
    private BroadcastReceiver installReceiver;
    /**
     * Count of polls so far; 600 polls at 300 ms each is about 180 seconds.
     */
    private int elapsedTicks;

    private String watchedPackage;
    private StateListener currentListener;

    private InstallWatcher() {
        handler = new Handler();
        listeners = new ArrayList<>();
    }

    public interface StateListener{
        /**
         * state: 1 installed or enabled, 2 polling ended without the app, 3 removed.
         */
        void onStateChanged(String packageName, int state);
    }

    /**
     * The instance is built on the first getInstance call, under the class initialization lock.
     */
    private static class InstanceHolder{
        private static final InstallWatcher instance = new InstallWatcher();
    }

    public static InstallWatcher getInstance() {
        return InstanceHolder.instance;
    }

    private void registerReceiver() {
        // Registered at most once per process and never unregistered here.
        if (installReceiver != null) {
            return;
        }
        installReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                Uri data = intent.getData();
                // Package broadcasts carry data such as 'package:com.example.app', whose
                // scheme-specific part is the package name; without data the name stays empty.
                String packageName = "";
                if(data != null) {
                    packageName = data.getSchemeSpecificPart();
                }
                switch (action) {
                    case Intent.ACTION_PACKAGE_ADDED:
                    case Intent.ACTION_PACKAGE_REPLACED:
                        for (StateListener listener : listeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onStateChanged(packageName, 1);
                        }
                        break;
                    case Intent.ACTION_PACKAGE_REMOVED:
                        for (StateListener listener : listeners) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onStateChanged(packageName, 3);
                        }
                        break;
                }
            }
        };
        Context context = AppContext.getContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // The 'package' data scheme is needed for package broadcasts to match this filter.
        filter.addDataScheme("package");
        context.registerReceiver(installReceiver, filter);
    }

    /**
     * Ends a watch: clears the flag, the counter and the listener, and drops any scheduled poll;
     * watchedPackage is left unchanged.
     */
    private void reset() {
        pending = false;
        elapsedTicks = 0;
        currentListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void addListener(StateListener listener) {
        registerReceiver();
        if (listener != null) {
            // Duplicates are not checked, so a listener added twice receives each broadcast twice.
            listeners.add(listener);
        }
    }

    public void removeListener(StateListener listener) {
        if (listener != null) {
            // List.remove drops only the first matching entry.
            listeners.remove(listener);
        }
    }

    public void startWatching(String packageName, StateListener listener) {
        if (listener == null || StringUtils.isNullOrEmpty(packageName)) {
            return;
        }
        elapsedTicks = 0;
        currentListener = listener;
        watchedPackage = packageName;
        // Clearing queued callbacks cancels an earlier watch's poll, so only one runnable loops.
        handler.removeCallbacksAndMessages(null);
        pending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                elapsedTicks ++;
                // Each poll asks PackageManager directly; the installer screen's outcome is never
                // received.
                if (PackageHelper.isAppEnabled(watchedPackage)) {
                    if (currentListener != null) {
                        currentListener.onStateChanged(watchedPackage, 1);
                    }
                    reset();
                    return;
                }
                if (elapsedTicks >= 600) {
                    if (currentListener != null) {
                        currentListener.onStateChanged(watchedPackage, 2);
                    }
                    reset();
                    return;
                }
                // Reposts itself; the loop ends only through the returns above or through reset.
                handler.postDelayed(this, 300);
            }
        }, 300);
    }

    public void stopWatching() {
        // After success or timeout, reset has already cleared the listener, so only a pending
        // watch reports 2.
        if (currentListener != null && pending) {
            currentListener.onStateChanged(watchedPackage, 2);
            reset();
        }
    }
}
