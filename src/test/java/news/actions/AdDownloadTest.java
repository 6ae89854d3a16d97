/*
 * Drives a download ad's button through AdDownloadController. Each test builds an AdInfo whose
 * action and monitor URLs point at a StandInServer, ties it to a TextView with button(), and
 * checks the label after each state change. SystemDownloads takes the place of DownloadManager, so
 * the test decides when progress and completion happen; its state sits in static fields that
 * query() reads back. Installing and removing the app go through the Robolectric package manager
 * and the package broadcasts, and InstallWatcher's timed checks are driven by advancing the main
 * looper clock.
 */
package news.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.download.AdDownloadController;
import com.mob.newssdk.download.InstallWatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import news.ad.AdInfo;
import standin.StandInServer;

/** A download ad's button, as its card drives it: download, install, open. */
// InstallWatcher is one per process and registers its receiver once, on the first test's app: the
// broadcast test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdDownloadTest.SystemDownloads.class)
public class AdDownloadTest {
    /**
     * The package name the ad gives in pn; the tests install and remove this package.
     */
    private static final String PACKAGE = "com.example.adapp";
    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    /**
     * Plays the system download manager: enqueue keeps the request; the test moves it on with
     * progress() and complete(), which fetches the file over HTTP into the request's destination.
     */
    @Implements(DownloadManager.class)
    public static class SystemDownloads {
        /**
         * The last enqueued request; destination() and fetch() read its private fields.
         */
        static DownloadManager.Request request;
        /**
         * Stays -1 until progress() supplies a size, which is the value DownloadManager reports
         * for an unknown size.
         */
        static long total = -1;
        static long done;
        static int status = DownloadManager.STATUS_PENDING;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            SystemDownloads.request = request;
            // A fixed id of 7, matching the row URI and the id sent in complete()'s broadcast.
            return 7;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_LOCAL_URI});
            // Always returns a single row holding the current static status, the sizes and the
            // request's destination as local URI, whatever the query asks for.
            cursor.addRow(new Object[]{status, total, done, destination().toString()});
            // Registered on ROW, so that the notifyChange in progress() reaches any observer of
            // this cursor's URI.
            cursor.setNotificationUri(RuntimeEnvironment.getApplication().getContentResolver(), ROW);
            return cursor;
        }

        static final Uri ROW = Uri.parse("content://downloads/my_downloads/7");

        static Uri destination() {
            // Request keeps its destination in a private field, which is read here by reflection.
            return ReflectionHelpers.getField(request, "mDestinationUri");
        }

        static byte[] fetch() throws Exception {
            // Reads the request's source URI, which is the ad's actionUrl on the server, and
            // downloads the whole file.
            try (InputStream in = new URL(ReflectionHelpers.<Uri>getField(request, "mUri").toString()).openStream()) {
                return in.readAllBytes();
            }
        }

        static void progress(long soFar, long size) {
            status = DownloadManager.STATUS_RUNNING;
            done = soFar;
            total = size;
            // Notifies the row URI so that the controller queries again and updates its label.
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ROW, null);
        }

        static void complete(byte[] body) throws Exception {
            // Writes the body where the request asked, so the installer later gets a real file.
            Files.write(new File(destination().getPath()).toPath(), body);
            progress(body.length, body.length);
            // Set after progress(), which marks the download as running; from here on, queries
            // report success before the broadcast goes out.
            status = DownloadManager.STATUS_SUCCESSFUL;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Each test gets a fresh server. downloadAd builds its URLs from the server directly, so
        // no server property is set.
        NewsSdk.getInstance().init(context, new NewsConfig.Builder().appId("demo").build(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdInfo downloadAd() throws Exception {
        // Each of the three monitor lists reports to its own path, and awaitReports counts them.
        String monitor = server.url() + "/news/monitor/";
        return AdInfo.parseFromJson(new JSONObject()
                .put("aid", 42).put("pn", PACKAGE)
                .put("actionUrl", server.url() + "/files/news/ad-app.apk")
                .put("cbdMonitorUrls", new org.json.JSONArray().put(monitor + "click"))
                .put("stdMonitorUrls", new org.json.JSONArray().put(monitor + "start"))
                .put("fidMonitorUrls", new org.json.JSONArray().put(monitor + "done")));
    }

    /** The card's download button: a TextView tagged with its ad, shown by the ad's controller. */
    private static TextView button(AdInfo ad) {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        button.setTag(ad);
        // Makes a new controller on each call and binds it to the new TextView. refreshButton sets
        // the label from the ad's current state, so a package that is already installed starts at
        // the open label.
        ad.downloadTask = new AdDownloadController(ad);
        ad.downloadTask.setTextView(button);
        ad.downloadTask.refreshButton();
        return button;
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PACKAGE;
        launcher.activityInfo.processName = PACKAGE;
        launcher.activityInfo.name = PACKAGE + ".MainActivity";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // Adds a launcher activity for the package, so a launch intent for it resolves to
        // MainActivity, which the open click later starts.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE), launcher);
    }

    private void awaitReports(String path, int count) throws InterruptedException {
        // Polls for about 3 s in 10 ms steps while reports arrive off the test thread.
        for (int i = 0; i < 300 && server.receivedAt(path).size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(path, count, server.receivedAt(path).size());
    }

    @Test
    public void downloadButtonDownloadsInstallsAndOpensTheApp() throws Exception {
        AdInfo ad = downloadAd();
        TextView button = button(ad);
        assertEquals("立即下载", button.getText().toString());

        button.setOnClickListener(v -> ad.downloadTask.onButtonClick());
        // The click starts the download: the shadow's enqueue keeps the request, and the label
        // changes right away.
        button.performClick();
        assertEquals("下载中", button.getText().toString());
        byte[] apk = SystemDownloads.fetch();
        // Reports a quarter of the size. With a 1000-byte file, 250 of 1000 gives 100 * 250 / 1000
        // = 25, so the label reads 25%; the integer arithmetic in the assert follows the same
        // steps.
        SystemDownloads.progress(apk.length / 4, apk.length);
        // Runs the content-observer work posted on the main looper before the label is read.
        idle();
        assertEquals(100 * (apk.length / 4) / apk.length + "%", button.getText().toString());

        // complete writes the file, sets success and broadcasts with id 7; idling then lets the
        // receiver start the installer.
        SystemDownloads.complete(apk);
        idle();
        assertEquals("安装中", button.getText().toString());
        Intent installer = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Uri apkUri = installer.getData();
        // The APK reaches the installer through the app's file provider, under news_download.
        assertEquals(context.getPackageName() + ".bn.fileprovider", apkUri.getAuthority());
        assertEquals("/news_download/ad-app.apk", apkUri.getPath());
        // The file in the app's external downloads folder must match the server's copy byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.DATA, "files/news/ad-app.apk").toPath()),
                Files.readAllBytes(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ad-app.apk").toPath()));

        install();
        // Once the package is there, the ACTION_PACKAGE_ADDED broadcast moves the button to the
        // open label.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        idle();
        assertEquals("打开", button.getText().toString());
        // The open click starts the launcher activity registered by install().
        button.performClick();
        assertEquals(new ComponentName(PACKAGE, PACKAGE + ".MainActivity"),
                shadowOf(context).getNextStartedActivity().getComponent());
        // Expects two click reports, one for each button press, plus one download-start report and
        // one download-finished report.
        awaitReports("/news/monitor/click", 2);
        awaitReports("/news/monitor/start", 1);
        awaitReports("/news/monitor/done", 1);

        // Removed again: the button starts over.
        shadowOf(context.getPackageManager()).removePackage(PACKAGE);
        // ACTION_PACKAGE_REMOVED brings the label back to the first download text.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE)));
        idle();
        assertEquals("立即下载", button.getText().toString());
    }

    @Test
    public void installWatcherStatesSetTheButtonText() throws Exception {
        AdInfo ad = downloadAd();
        TextView button = button(ad);
        // A single instance shared by the whole process, so its state carries over from the first
        // test.
        InstallWatcher watcher = InstallWatcher.getInstance();
        // Not installed within 600 checks of 300 ms: ready to install.
        watcher.startWatching(PACKAGE, ad.downloadTask.getListener());
        // 600 checks at 300 ms take 180000 ms. Idling 300 ms short of that leaves the last check
        // unrun and the label unchanged, and the next 300 ms run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600 * 300 - 300));
        assertEquals("立即下载", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("立即安装", button.getText().toString());

        // Stopped while waiting: ready to install; installed while waiting: open.
        ad.adSdkInfo.setState(0);
        watcher.startWatching(PACKAGE, ad.downloadTask.getListener());
        // Stopping before any check has run still leaves the install label.
        watcher.stopWatching();
        assertEquals("立即安装", button.getText().toString());
        watcher.startWatching(PACKAGE, ad.downloadTask.getListener());
        install();
        // One 300 ms check after install() finds the package and sets the open label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("打开", button.getText().toString());

        // An ad whose app is there starts at open; progress shows as a percentage.
        assertEquals("打开", button(downloadAd()).getText().toString());
        ad.adSdkInfo.setState(1);
        // A progress of 0.25 with state 1 shows as 25%.
        ad.adSdkInfo.setProgress(0.25f);
        ad.downloadTask.refreshButton();
        assertEquals("25%", button.getText().toString());
        // State 3 shows the failure label.
        ad.adSdkInfo.setState(3);
        ad.downloadTask.refreshButton();
        assertEquals("下载失败", button.getText().toString());
    }
}
