/*
 * Runs runnables on the main thread through one Handler on the main looper, created lazily under a
 * lock so concurrent first calls share one instance.
 */
package com.mob.newssdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {

    static {
        Executors.newFixedThreadPool(4, new ThreadFactory() {
            private int counter = -1;

            @Override
            public Thread newThread(Runnable r) {
                counter++;
                return new Thread(r, "ThreadUtils: " + counter);
            }
        });
    }

    private static Handler mainHandler;
    private final static  Object lock = new Object();

    private static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            return mainHandler;
        }
    }

    @SuppressWarnings("unused")
    public static boolean post(Runnable r) {
        // Returns false when the message could not be queued, for example while the main looper is
        // quitting.
        return getMainHandler().post(r);
    }


    public static boolean postDelayed(Runnable r, long delayMillis) {
        // The delay is in milliseconds from now; the return value has the same meaning as for
        // post.
        return getMainHandler().postDelayed(r, delayMillis);
    }
}
