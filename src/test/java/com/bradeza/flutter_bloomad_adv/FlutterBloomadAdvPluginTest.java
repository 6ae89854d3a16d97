/*
 * Drives the plugin's Dart-facing methods under Robolectric through FlutterHost, whose call sends
 * a method by name and returns the list its answer lands in, with toDart collecting messages sent
 * to Dart and server recording the requests it receives. Each test prepares the ad SDK state it
 * needs, makes a call, idles the host or the opened activity, then checks answers, Dart messages,
 * screens and received requests. The server is started before each test and stopped after it.
 */
package com.bradeza.flutter_bloomad_adv;

import static com.bradeza.flutter_bloomad_adv.FlutterHost.call;
import static com.bradeza.flutter_bloomad_adv.FlutterHost.host;
import static com.bradeza.flutter_bloomad_adv.FlutterHost.opened;
import static com.bradeza.flutter_bloomad_adv.FlutterHost.server;
import static com.bradeza.flutter_bloomad_adv.FlutterHost.step;
import static com.bradeza.flutter_bloomad_adv.FlutterHost.toDart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeza.flutter_bloomad_adv.widget.CountdowView;
import com.duoyou.ad.openapi.DyAdApi;
import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.mob.newssdk.NewsSdk;
import com.mob.videosdk.VideoSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.feed.VideoItemHolder;

/** Each Dart call through the plugin as Flutter makes it (FlutterHost plays Flutter's part). */
@RunWith(RobolectricTestRunner.class)
public class FlutterBloomadAdvPluginTest {

    @Before
    public void start() throws Exception {
        FlutterHost.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the argument map from alternating keys and values: args("a", "1", "b", "2") gives
     * {a=1, b=2}; an odd count throws on the last key.
     */
    private static Map<String, Object> args(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void idle(Activity screen, long ms) throws InterruptedException {
        // Calls step once per started 100 ms: 2900 gives 29 steps, 50 gives one, zero gives none.
        for (long t = 0; t < ms; t += 100) {
            step(screen);
        }
    }

    /** init through the plugin; the video SDK fetches its params again from this test's server. */
    private static List<Object> init() throws InterruptedException {
        // Setting initState back to 0 lets init run again even after an earlier test finished it,
        // so the loop below waits for this run.
        VideoSdk.getInstance().initState = 0;
        List<Object> answer = call("init", args("appIdAd", "ad", "appIdVideo", "demo", "appIdNews", "demo"));
        // Steps the host at most 100 times waiting for initState 2; if it never gets there the
        // answer is returned anyway.
        for (int i = 0; i < 100 && VideoSdk.getInstance().initState != 2; i++) {
            step(host);
        }
        return answer;
    }

    /**
     * How a call answered with null looks: a one-element list holding null, unlike the empty list
     * of a call not yet answered.
     */
    private static final List<Object> ANSWERED = Collections.singletonList(null);

    private static void startAdSdk() {
        AdSdk.getInstance().init(null, new AdConfig.Builder().appId("ad").build(), null);
    }

    /** The ad SDK as before init (it keeps its config across tests). */
    private static void stopAdSdk() throws ReflectiveOperationException {
        Field config = AdSdk.class.getDeclaredField("config");
        // Clearing the private config field makes the ad SDK report it is not initialized, which
        // the error tests rely on.
        config.setAccessible(true);
        config.set(AdSdk.getInstance(), null);
    }

    @Test
    public void platformVersionAndUnknownMethod() {
        assertEquals(List.of("Android " + Build.VERSION.RELEASE), call("getPlatformVersion", null));
        // A method the plugin does not know gets FlutterHost.NOT_IMPLEMENTED as its answer.
        assertEquals(List.of(FlutterHost.NOT_IMPLEMENTED), call("foo", args()));
    }

    @Test
    public void initStartsTheThreeSdksAgainstTheStandIn() throws Exception {
        // The news SDK keeps its params once fetched (here or in another test): its install report
        // shows it is on the stand-in.
        stopAdSdk();
        assertEquals(ANSWERED, init());
        // Half a second of steps lets the requests counted below go out.
        idle(host, 500);

        // After the reset above, isWorking shows init itself started the ad SDK.
        assertTrue(AdSdk.getInstance().isWorking());
        assertEquals(1, server.receivedAt("/news/data-report/").size());
        assertEquals(1, server.receivedAt("/data-report/").size());
        assertEquals(1, server.receivedAt("/config/demo/getConfigs").size());
        // Both ad intervals come from the params fetched during init.
        assertEquals(4, VideoSdk.getInstance().getConfig().getParams().getAdInterval());
        assertEquals(5, NewsSdk.getInstance().getConfig().getParams().getAdInterval());
        assertEquals(CountdowView.class, NewsSdk.getInstance().getReadingCountdownConfig().getViewClass());
    }

    @Test
    public void splashAsksForPermissionsShowsTheAdAndClosesOnDismiss() throws Exception {
        startAdSdk();
        assertEquals(ANSWERED, call("loadSplashAd", args("adSlot", "")));
        SplashActivity splash = (SplashActivity) opened().get();
        ViewGroup container = splash.findViewById(R.id.container);
        // The splash screen asks for these three permissions, in this order, as soon as it opens.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, container.getChildCount());

        // After 29 steps one ad view sits in the container and the screen is open; three more
        // steps and it is finishing.
        idle(splash, 2900);
        assertEquals(1, container.getChildCount());
        assertFalse(splash.isFinishing());
        idle(splash, 300);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashErrorShowsCodeAndMessageAndCloses() throws Exception {
        stopAdSdk();
        call("loadSplashAd", args("adSlot", "s1"));
        SplashActivity splash = (SplashActivity) opened().get();
        idle(splash, 200);

        // The toast shows error code 1 in brackets before the SDK's message.
        assertEquals("【1】ad sdk not initialized", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rewardAdSendsTheRewardAndAnswersOkOnClose() throws Exception {
        startAdSdk();
        List<Object> answer = call("loadRewardAd", args("adSlot", "r1", "userId", "u1"));
        idle(host, 2900);
        // Before 3 s neither the answer nor a Dart message has come; two more steps bring both.
        assertTrue(answer.isEmpty() && toDart.isEmpty());
        idle(host, 200);

        assertEquals(List.of("RewardFiveSecondsOver(r1)"), toDart);
        assertEquals(List.of("ok"), answer);
    }

    @Test
    public void rewardAdErrorAnswersTheError() throws Exception {
        stopAdSdk();
        List<Object> answer = call("loadRewardAd", args("adSlot", "r1", "userId", "u1"));
        idle(host, 200);

        // With the ad SDK uninitialized the call is answered with its error code instead of ok.
        assertEquals(List.of("error 1"), answer);
    }

    @Test
    public void videoPlaysRewardsAfterAMinuteOfPlayAndSendsVideoCloseOnClose() throws Exception {
        init();
        assertEquals(ANSWERED, call("loadVideo", args("userId", "u1")));
        ActivityController<? extends Activity> video = opened();
        idle(video.get(), 500);
        assertTrue(VideoItemHolder.player.isPlaying());
        // The content request sent to the server carries the user id given to loadVideo.
        assertTrue(server.receivedAt("/content/").get(0).body.contains("u1"));

        // Swiped every 10 s, with an ad and a loading row on the way: under 60 s of play.
        FlutterHost.use(video, 60_000, "video");
        assertTrue(toDart.isEmpty());
        // Thirty more seconds take play past a minute, so exactly one ok() reaches Dart.
        FlutterHost.use(video, 30_000, "video");
        assertEquals(List.of("ok()"), toDart);
        // The ring animator is fetched before closing so it can be checked once the screen is
        // gone.
        ValueAnimator ring = ring(video.get());
        FlutterHost.close(video, "video");
        assertEquals(List.of("ok()", "VideoClose()"), toDart);
        // The ring stops with the screen.
        assertFalse(ring.isStarted());
    }

    private static ValueAnimator ring(Activity video) throws ReflectiveOperationException {
        // Reads by reflection the private mValueAnimator of the fragment tagged TAB0 in the video
        // activity.
        Field ring = VideoFragment.class.getDeclaredField("mValueAnimator");
        ring.setAccessible(true);
        return (ValueAnimator) ring.get(((VideoActivity) video).getSupportFragmentManager().findFragmentByTag("TAB0"));
    }

    @Test
    public void videoViewMadeAnewKeepsOneRing() throws Exception {
        init();
        call("loadVideo", args("userId", "u1"));
        ActivityController<? extends Activity> video = opened();
        idle(video.get(), 500);
        // The fragment's view is made anew, as when a pager detaches and attaches it again.
        VideoActivity screen = (VideoActivity) video.get();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("TAB0");
        // commitNow detaches and reattaches at once, so the view is rebuilt before the check; the
        // ring must then hold one listener, not one per view built.
        screen.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(1, ring(screen).getListeners().size());
    }

    @Test
    public void newsOpensTheFeed() throws Exception {
        init();
        assertEquals(ANSWERED, call("loadNews", args("userId", "u1")));
        // loadNews sets the news SDK's user id to the one passed.
        assertEquals("u1", NewsSdk.getInstance().getConfig().getUserId());
        ActivityController<? extends Activity> news = opened();
        RecyclerView feed = news.get().findViewById(com.mob.newssdk.R.id.news_list);
        idle(news.get(), 1000);
        assertTrue(feed.getAdapter().getItemCount() > 1);

        news.get().findViewById(R.id.imageNewbutton).performClick();
        assertTrue(news.get().isFinishing());
    }

    @Test
    public void initGameHandsTheOaidAndIdsToDyAdApi() throws Exception {
        assertEquals(ANSWERED, call("initGame", args("mediaId", "m1", "appSecret", "s1")));
        // One step lets initGame hand the oaid and both ids to DyAdApi.
        idle(host, 100);

        DyAdApi api = DyAdApi.getDyAdApi();
        assertEquals("5e1f0a2b3c4d5e6f", api.oaid);
        assertEquals("m1", api.mediaId);
        assertEquals("s1", api.appSecret);
    }

    @Test
    public void loadGameOpensTheAdListForTheUser() {
        assertEquals(ANSWERED, call("loadGame", args("userId", "u1")));

        // loadGame stores the user id on DyAdApi at once, with no stepping.
        assertEquals("u1", DyAdApi.getDyAdApi().userId);
    }
}
