/*
 * Checks the full-package download statistics that registered listeners keep per app id and
 * channel: ready stores the URL, package id and access key from the task, an error adds a failure
 * record, success sets the flag, and a later download start reports the stats as JSON and clears
 * them.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Pair;

import com.bykv.vk.openvk.preload.geckox.model.UpdatePackage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.callback.TaskCallback;
import app.config.Config;
import app.config.Registry;
import app.full.FullDownloadEvent;
import app.model.DownloadStats;
import app.task.Task;
import app.task.TaskState;
import app.update.DownloadEvent;
import app.update.FullPackageEvent;

@RunWith(RobolectricTestRunner.class)
public class StatisticsListenersTest {
    @Test
    public void fullDownloadRecordsReadyFailureAndSuccessThenReportsThem() throws Exception {
        final Map<String, JSONObject> reported = new HashMap<>();
        Registry registry = new Registry();
        // The callback keeps the last JSON reported per channel name for the checks at the end.
        StatisticsRegistrar.registerListeners(registry, new Config(RuntimeEnvironment.getApplication(), new JsonCallback() {
            @Override
            public void onResult(String name, JSONObject json) {
                reported.put(name, json);
            }
        }));
        Task<Void> task = new Task<>();
        // The task carries the download URL and an update package for channel news, with access
        // key key and package id 7.
        task.putExtra(FullPackageEvent.class, Pair.create(Uri.parse("http://localhost/full.zip"),
                new UpdatePackage("news", "key", "", new UpdatePackage.Package(7), null)));
        // 42 is the app id the stats are filed under, read back through
        // StatisticsCache.getForAppId(42).
        TaskState state = new TaskState(42);

        TaskCallback fullDownload = registry.get(FullDownloadEvent.class);
        fullDownload.onReady(task, state);
        fullDownload.onError(task, state, new Exception("timeout"));
        DownloadStats stats = StatisticsCache.getForAppId(42).getChannelStats("news");
        assertEquals("http://localhost/full.zip", stats.fullUrl);
        assertEquals(7, stats.fullPackageId);
        assertEquals("key", stats.accessKey);
        assertNull(stats.groupName);
        assertFalse(stats.downloadFullSuccess);
        assertEquals("timeout", stats.downloadFullFailRecords.get(0).reason);
        fullDownload.onSuccess(task, state);
        assertTrue(stats.downloadFullSuccess);

        // A download start flushes the cache: the channel's stats, failure record included, arrive
        // through the callback, and none remain for 42.
        registry.get(DownloadEvent.class).onStart(task, state);
        assertEquals("timeout", reported.get("news").getJSONArray("downloadFullFailRecords").getJSONObject(0).getString("reason"));
        assertTrue(reported.get("news").getBoolean("downloadFullSuccess"));
        assertTrue(StatisticsCache.getForAppId(42).getAllStats().isEmpty());
    }
}
