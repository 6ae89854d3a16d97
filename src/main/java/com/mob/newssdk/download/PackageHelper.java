/*
 * Static helpers around PackageManager and activity intents: checking whether a package is
 * installed and enabled, starting its launcher activity, opening the system installer for an APK
 * file, and removing ad listeners from InstallWatcher. Each call uses the application context from
 * AppContext.
 */
package com.mob.newssdk.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.mob.newssdk.FileProviderConfig;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.StringUtils;

import java.io.File;
import java.util.List;

import news.list.ListItem;
import news.ad.AdInfo;

public class PackageHelper {
    private static String queryLauncherActivity(String packageName) {
        Context context = AppContext.getContext();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        PackageManager packageMgr = context.getPackageManager();
        List<ResolveInfo> apps = packageMgr.queryIntentActivities(mainIntent, 0);

        // An empty string means no launcher activity was found, and launchApp then does nothing.
        if (apps == null || apps.size() == 0) {
            return "";
        }

        // Prefers an activity whose process name equals the package name; otherwise the first
        // match is used.
        for (int i = 0, count = apps.size(); i < count; i++) {
            ResolveInfo resolveInfo = apps.get(i);
            if (resolveInfo.activityInfo.processName.equals(packageName)) {
                return resolveInfo.activityInfo.name;
            }
        }
        //return the default launcher activity
        return apps.get(0).activityInfo.name;
    }

    public static boolean isAppEnabled(String packageName) {
        if (StringUtils.isNullOrEmpty(packageName)) {
            return false;
        }
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            // A disabled app returns false just like a missing one, so callers treat both as not
            // installed.
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(String packageName) {
        String mainActivity = queryLauncherActivity(packageName);
        if (StringUtils.isNullOrEmpty(mainActivity)) {
            return;
        }
        Context context = AppContext.getContext();
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packageName, mainActivity);
        it.setComponent(cn);
        // NEW_TASK is required because the activity is started from an application context.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    public static void installApk(File file) {
        Context context = AppContext.getContext();
        Intent intent = new Intent();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            uri = FileProvider.getUriForFile(context, FileProviderConfig.authority, file);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            uri = Uri.fromFile(file);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void removeListeners(List<ListItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (ListItem item : items) {
            // Only ad items are handled; the listener removed is the one returned by getListener
            // on the ad's downloadTask field.
            if (item instanceof AdInfo) {
                AdInfo ad = (AdInfo) item;
                if (ad.downloadTask != null) {
                    InstallWatcher.getInstance().removeListener(ad.downloadTask.getListener());
                }
            }
        }
    }
}
