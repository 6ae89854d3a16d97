package com.mob.videosdk;

import static com.mob.videosdk.VideoTestSupport.await;
import static com.mob.videosdk.VideoTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;
import video.model.VideoParams;
import video.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = VideoTestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initSetsAndCachesParamsAndReportsInstall() throws Exception {
        VideoSdk sdk = new VideoSdk();
        assertTrue(init(sdk, "demo"));
        VideoParams params = sdk.getConfig().getParams();
        // The params name the server's /files/video path as host. loadCachedParams with the same
        // appId and version string returns that host, which shows the fetch was cached.
        assertEquals(server.url() + "/files/video", params.getHost());
        assertEquals(4, params.getAdInterval());
        assertEquals(params.getHost(), sdk.loadCachedParams(app, "demo", "2.0.4(18)").getHost());
        // The install report arrives separately, so the test waits for it; its body must carry
        // "isInstall" and "uId":"u1".
        await(() -> !server.receivedAt("/data-report/reportData/upload").isEmpty());
        String report = server.receivedAt("/data-report/").get(0).body;
        assertTrue(report, report.contains("\"isInstall\"") && report.contains("\"uId\":\"u1\""));
    }

    @Test
    public void serverDownUsesParamsCachedByEarlierFetch() throws Exception {
        assertTrue(init(new VideoSdk(), "demo"));
        // The first init fills the cache. With the server stopped, the second instance still
        // succeeds and gets adInterval 4 from it.
        server.stop();
        VideoSdk sdk = new VideoSdk();
        assertTrue(init(sdk, "demo"));
        assertEquals(4, sdk.getConfig().getParams().getAdInterval());
    }

    @Test
    public void errCodeWithoutCacheFails() throws Exception {
        assertFalse(init(new VideoSdk(), "disabled"));
    }

    @Test
    public void listenerRetryingFromItsFailureIsNotifiedAgain() throws Exception {
        VideoSdk sdk = new VideoSdk();
        AtomicInteger failures = new AtomicInteger();
        sdk.init(app, new VideoConfig.Builder().appId("disabled").userId("u1").build(), new VideoSdk.InitListener() {
            public void onSuccess() { }
            // The listener retries from its first failure only; waiting for a second failure shows
            // that the retry also reports back.
            public void onFailure() {
                if (failures.incrementAndGet() == 1) {
                    sdk.initWithListener(app, this);
                }
            }
        });
        await(() -> failures.get() == 2);
    }

    @Test
    public void emptyParamsWithoutCacheFail() throws Exception {
        assertFalse(init(new VideoSdk(), "unset"));
    }

    @Test
    public void non2xxWithCorruptCacheFails() throws Exception {
        // A truncated JSON value under the cache key leaves nothing to fall back on, so the
        // failing "gone" fetch makes init fail.
        PrefsUtil.putString(app, "VideoParams-gone-2.0.4(18)", "{\"host\":");
        assertFalse(init(new VideoSdk(), "gone"));
    }
}
