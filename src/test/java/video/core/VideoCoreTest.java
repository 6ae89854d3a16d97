/*
 * Tests FeedLoader and DataReporter against a StandInServer that is started before each test and
 * stopped after it, with VideoSdk initialised for "demo". Loading must give feed items whose video
 * and cover URLs point at that server, and its request to /content/ must carry uid=u1. Cancelling
 * a context must stop its callback, and a play report must reach /data-report/. Asynchronous
 * results are waited for with await, which polls until a condition holds.
 */
package video.core;

import static com.mob.videosdk.VideoTestSupport.await;
import static com.mob.videosdk.VideoTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.mob.videosdk.VideoSdk;
import com.mob.videosdk.VideoTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import video.model.VideoFeedItem;

@RunWith(RobolectricTestRunner.class)
public class VideoCoreTest {
    /**
     * cancel is given this same context, to drop the loads started with it.
     */
    private final ContextWrapper activity = new ContextWrapper(RuntimeEnvironment.getApplication());
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = VideoTestSupport.startServer();
        assertTrue(init(VideoSdk.getInstance(), "demo"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loadVideosGivesItemsWithUrlsOnParamsHost() throws Exception {
        AtomicReference<List<VideoFeedItem>> items = new AtomicReference<>();
        new FeedLoader().loadVideos(activity, (list, t) -> items.set(list));
        await(() -> items.get() != null);
        VideoFeedItem first = items.get().get(0);
        assertEquals("v1", first.getId());
        assertEquals(server.url() + "/files/video/v1.mp4", first.getContent().getUrl());
        assertEquals(server.url() + "/files/video/cover.png", first.getContent().getCover());
        assertTrue(server.receivedAt("/content/").get(0).body.contains("uid=u1"));
    }

    @Test
    public void cancelDropsTheLoadsOfThatContext() throws Exception {
        AtomicReference<Boolean> called = new AtomicReference<>();
        FeedLoader loader = new FeedLoader();
        loader.loadVideos(activity, (list, t) -> called.set(true));
        loader.cancel(activity);
        // The sleep gives any background load time to finish, and idling the main looper runs
        // anything it posted there; called staying null shows that no callback got through.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(called.get());
    }

    @Test
    public void playReportArrives() throws Exception {
        // The report goes out asynchronously, so the test polls the server until a /data-report/
        // body holds 15000, the third argument.
        DataReporter.getInstance().reportEvent("v1", 3000, 15000);
        await(() -> server.receivedAt("/data-report/").stream().anyMatch(r -> r.body.contains("15000")));
    }
}
