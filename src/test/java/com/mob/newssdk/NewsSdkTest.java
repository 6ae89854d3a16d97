/*
 * Checks NewsSdk start-up against a StandInServer whose address each test puts in the
 * newssdk.server property, so the SDK's requests can be read back from server.receivedAt. Each
 * test builds a fresh NewsSdk, inits it with an appId and waits for checkInit's callback. The
 * appIds "demo", "error", "empty" and "gone" lead to the answers the tests assert, and PrefsUtils
 * entries under cacheKey either seed the cached params or show what was stored.
 */
package com.mob.newssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.mob.newssdk.utils.AreaLocator;
import com.mob.newssdk.utils.PrefsUtils;
import com.sun.net.httpserver.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import news.model.AppConfig;
import standin.NewsRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsSdkTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The server must start before the property is set so that url() is known; the requests
        // then arrive under the /news prefix that the asserts below use.
        server = new StandInServer().start();
        System.setProperty("newssdk.server", server.url() + "/news");
    }

    @After
    public void stopServer() {
        // Cleared before stopping so no later code in the same JVM finds this stopped server's
        // address.
        System.clearProperty("newssdk.server");
        server.stop();
    }

    /**
     * Polls for up to 5 s of wall time. Each round runs the main looper's pending tasks, then
     * sleeps 10 ms so the server's threads can answer. The final assert fails the test if the
     * condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A NewsSdk of its own (the shared one keeps its first config), initialised and checked. */
    private NewsSdk initAndCheck(String appId) throws Exception {
        // getDeclaredConstructor with setAccessible reaches a constructor that need not be public,
        // so each test gets an instance with no config from earlier tests.
        Constructor<NewsSdk> constructor = NewsSdk.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        NewsSdk sdk = constructor.newInstance();
        sdk.init(context, new NewsConfig.Builder().appId(appId).debug(true).build(), null);
        AtomicInteger runs = new AtomicInteger();
        // The callback is counted rather than assumed to run; waiting for exactly 1 fails the test
        // if it has not run within 5 s.
        sdk.checkInit(context, runs::incrementAndGet);
        await(() -> runs.get() == 1);
        return sdk;
    }

    /**
     * Must match the key of the SDK's cached params: the appId plus the same "2.0.6(38)" string
     * that the appVersion header carries. Tests write here to seed a cache or read it to see what
     * was stored.
     */
    private static String cacheKey(String appId) {
        return "NewsParams-" + appId + "-2.0.6(38)";
    }

    /**
     * Waits until exactly count uploads have arrived, so an extra upload before the check fails
     * the wait. The list is returned in arrival order for indexing.
     */
    private List<StandInServer.Received> awaitReports(int count) throws InterruptedException {
        await(() -> server.receivedAt("/news/data-report/reportData/upload").size() == count);
        return server.receivedAt("/news/data-report/reportData/upload");
    }

    @Test
    public void initFetchesAndCachesParamsAndReports() throws Exception {
        // "demo" gets a full params answer; the lines below check the parsed values, the JSON kept
        // in the cache and the paramCodes value on the config request.
        AppConfig params = initAndCheck("demo").getConfig().getParams();

        assertEquals(5, params.getAdInterval());
        assertEquals(0.3, params.getInterAd(), 0);
        assertTrue(PrefsUtils.getString(context, cacheKey("demo"), "").contains("\"adInterval\":5"));
        assertTrue(server.receivedAt("/news/config/demo/getConfigs/cache?").get(0).uri.contains("paramCodes=610100"));

        // The first upload after init is the install report; its headers are read from
        // NewsRoutes.HEADERS, which is keyed by the received request.
        StandInServer.Received install = awaitReports(1).get(0);
        assertTrue(install.body.contains("\"cId\":\"300000\"") && install.body.contains("\"isInstall\":1"));
        Headers headers = NewsRoutes.HEADERS.get(install);
        assertEquals("demo", headers.getFirst("appId"));
        assertEquals("2.0.6(38)", headers.getFirst("appVersion"));

        // Reporting an item sends a second upload, found at index 1, that carries the item's URL
        // in field "i".
        ReportManager.getInstance().reportItem("http://article/1");
        StandInServer.Received item = awaitReports(2).get(1);
        assertTrue(item.body.contains("\"cId\":\"300004\"") && item.body.contains("\"i\":\"http://article/1\""));
        assertEquals("android", NewsRoutes.HEADERS.get(item).getFirst("osType"));
    }

    @Test
    public void failingServerFallsBackToTheCachedParams() throws Exception {
        // The seeded cache holds only adInterval 7, and the "gone" request fails, so 7 can only
        // come from the cache.
        PrefsUtils.putString(context, cacheKey("gone"), "{\"adInterval\":7}");

        assertEquals(7, initAndCheck("gone").getConfig().getParams().getAdInterval());
    }

    @Test
    public void errorAnswersAndCorruptCacheLeaveNoParamsButRunTheCallback() throws Exception {
        // Error answers, empty answers and a cache entry that is not valid JSON all give null
        // params, while initAndCheck still proves the callback ran once each time.
        assertNull(initAndCheck("error").getConfig().getParams());
        assertNull(initAndCheck("empty").getConfig().getParams());
        PrefsUtils.putString(context, cacheKey("gone"), "{bad");
        assertNull(initAndCheck("gone").getConfig().getParams());
    }

    @Test
    public void aFailureCallbackThatAsksAgainWaitsForTheNextLoad() throws Exception {
        // Starts from a failed "error" init. The callback calls checkInit again from inside itself
        // until it has run 3 times, and the assert pins 4 config requests across initAndCheck and
        // these runs.
        NewsSdk sdk = initAndCheck("error");
        AtomicInteger runs = new AtomicInteger();
        sdk.checkInit(context, new Runnable() {
            @Override
            public void run() {
                if (runs.incrementAndGet() < 3) {
                    sdk.checkInit(context, this);
                }
            }
        });
        await(() -> runs.get() == 3);
        assertEquals(4, server.receivedAt("/news/config/").size());
    }

    @Test
    public void secondInitKeepsTheFirstConfigAndSharesItsRequest() throws Exception {
        // A second init with another appId on the same instance gets onSuccess at once, with no
        // await. It keeps "demo" and makes no second config request.
        NewsSdk sdk = initAndCheck("demo");
        AtomicInteger successes = new AtomicInteger();
        sdk.init(context, new NewsConfig.Builder().appId("other").build(), new NewsSdk.InitListener() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onFailure() {
            }
        });

        assertEquals(1, successes.get());
        assertEquals("demo", sdk.getConfig().getAppId());
        assertEquals(1, server.receivedAt("/news/config/").size());
    }

    @Test
    public void locationSetsProvinceAndCity() throws Exception {
        // Both location permissions are granted and a last known network fix is set, so a position
        // is available to the SDK during init.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2345);
        location.setLongitude(121.4737);
        shadowOf((LocationManager) context.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        initAndCheck("demo");
        // The city is set only after the location request answers, so the test waits for it before
        // checking the province, the request and the stored "Area-city" value.
        await(() -> AreaLocator.getInstance().city == 3101);

        assertEquals(31, AreaLocator.getInstance().province);
        // The query carries each coordinate times 100 with the fraction dropped: 31.2345 gives
        // 3123 and 121.4737 gives 12147.
        assertTrue(server.receivedAt("/news/config/getLocation?").get(0).uri.endsWith("latitude=3123&longitude=12147"));
        assertEquals(3101, PrefsUtils.getInt(context, "Area-city", 0));
    }
}
