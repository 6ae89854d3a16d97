/*
 * Opens the news SDK's article pages against a StandInServer and checks several things: what each
 * page loads, its article type, how links inside it are routed, the landing page's buttons, and
 * the reading countdown. setUp inits the SDK, waits for checkInit, and configures the countdown
 * with CountdowView and a listener that records events and starts a countdown for types 1 and 2.
 * Each page is opened through its static start method from host, then built by started() from the
 * intent that call queued. Time moves in 100 ms looper steps with the Choreographer paused, so
 * countdown frames follow the test clock; finishLoading plays the web view's page-finished event.
 */
package news.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradeza.flutter_bloomad_adv.widget.CountdowView;
import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.R;
import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.comment.YdCommentActivity;
import com.mob.newssdk.core.detail.article.gallery.YdGalleryActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import news.card.NewsCard;
import news.model.AppConfig;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArticlePagesTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Holds the listener calls in the order they arrive, as short strings that the tests compare.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Animation frames come with the clock, so the countdown runs in step with idleFor.
        ShadowChoreographer.setPaused(true);
        server = new StandInServer().start();
        // Read by the SDK at init, and cleared in tearDown so the next test uses its own server.
        System.setProperty("newssdk.server", server.url() + "/news");
        NewsSdk.getInstance().init(context, new NewsConfig.Builder().appId("demo").build(), null);
        AtomicBoolean ready = new AtomicBoolean();
        NewsSdk.getInstance().checkInit(context, () -> ready.set(true));
        // The countdown is configured only after the SDK reports it is ready.
        await(ready::get);
        // The same configuration as FlutterBloomadAdvPlugin.initReadingCountdown.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(0, 250, 16, 16);
        NewsSdk.getInstance().configReadingCountdown(CountdowView.class, params, new NewsSdk.ReadingCountdownListener() {
            @Override
            public void onReadingStart(NewsSdk.ReadingCountdownHandler handler, String id, String url, int type) {
                events.add("start " + url + " " + type);
                if (1 == type || 2 == type) {
                    // Only articles of type 1 or 2 get a countdown, so type 3 pages start without
                    // one. The reward event later carries 4, the third argument here.
                    handler.startCountdown(20, 3, 4);
                }
            }

            @Override
            public void onReadingPause(String id, String url, int type) {
                events.add("pause");
            }

            @Override
            public void onReadingResume(NewsSdk.ReadingCountdownHandler handler, String id, String url, int type) {
                events.add("resume");
            }

            @Override
            public void onReadingEnd(String id, String url, int type) {
                events.add("end");
            }

            @Override
            public void onReward(NewsSdk.ReadingRewardHandler handler, String id, String url, int type, Object data) {
                events.add("reward " + data);
                // Reports the reward as granted; the reading test then expects the countdown view
                // to be gone.
                handler.setRewardResult(true);
            }
        });
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // The duration scale is static, and countdownEndingBeforeItsTimeGivesNoReward sets it to
        // 0, so it is put back for later tests.
        ValueAnimator.setDurationScale(1);
        System.clearProperty("newssdk.server");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, for work that
        // finishes on other threads; the assert fails the test if done never becomes true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private String page(String id) {
        return server.url() + "/article/" + id;
    }

    private static NewsCard card(String type, String url) {
        NewsCard card = new NewsCard();
        card.type = type;
        card.url = url;
        return card;
    }

    /** Builds the activity the host's last start call asked for. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> started() throws Exception {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The class is loaded from the component name, so the caller gets the exact activity type
        // it expects.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, so the page has its web view and has already asked
        // for its URL.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Plays the renderer: the page has finished loading. */
    private static void finishLoading(BaseArticleActivity<?> page) {
        // Reports the last loaded URL as finished; this is the point at which the page tells the
        // listener that reading has started.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
    }

    /** Lets time pass; a paused Choreographer gives one frame per step. */
    private static void idle(long millis) {
        // Moves in 100 ms steps, so 1000 ms is ten steps and a paused Choreographer gives ten
        // frames. A remainder rounds up to a whole step: 10_500 is 105 steps.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void read(BaseArticleActivity<?> page, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // A 10 px scroll before each second counts as reading activity.
            page.webView.scrollBy(0, 10);
            idle(1000);
        }
    }

    private static CountdowView countdown(Activity page) {
        ViewGroup root = page.findViewById(R.id.web_root);
        // The countdown view is the last child added to web_root.
        return (CountdowView) root.getChildAt(root.getChildCount() - 1);
    }

    private static String shown(CountdowView view) {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void eachPageOpensFromItsStartMethodAndLoadsItsUrl() throws Exception {
        YdNewsActivity.start(host, card(null, page("1001")));
        YdNewsActivity news = this.<YdNewsActivity>started().get();
        assertEquals(page("1001"), shadowOf(news.webView).getLastLoadedUrl());
        // Started from a card with no type, the news page has type 1. A video_live card gives type
        // 2, and a gallery page gives type 3.
        assertEquals(1, news.articleType);

        YdVideoActivity.start(host, card("video_live", page("1002")));
        assertEquals(2, this.<YdVideoActivity>started().get().articleType);
        YdGalleryActivity.start(host, card("advertisement", page("1002")));
        assertEquals(3, this.<YdGalleryActivity>started().get().articleType);
        // With startWithStyle, the style picks the type: style 1 on the news page gives type 2,
        // and style 0 on the video page gives type 1.
        YdNewsActivity.startWithStyle(host, "1002", 1, page("1002"));
        assertEquals(2, this.<YdNewsActivity>started().get().articleType);
        YdVideoActivity.startWithStyle(host, "1002", 0, page("1002"));
        YdVideoActivity video = this.<YdVideoActivity>started().get();
        assertEquals(1, video.articleType);
        assertEquals(page("1002"), shadowOf(video.webView).getLastLoadedUrl());

        LandingPageActivity.start(host, null, page("1002"), 0);
        LandingPageActivity landing = this.<LandingPageActivity>started().get();
        // The landing page also counts as type 3, and it loads the URL it was given.
        assertEquals(3, landing.articleType);
        assertEquals(page("1002"), shadowOf(landing.webView).getLastLoadedUrl());
    }

    @Test
    public void readingAnArticleCountsDownPausesAndRewardsAtTheEnd() throws Exception {
        // The start event reports the page URL alone, without the ?from=feed query.
        YdNewsActivity.startWithStyle(host, "1001", 0, page("1001") + "?from=feed");
        ActivityController<YdNewsActivity> controller = started();
        YdNewsActivity news = controller.get();
        finishLoading(news);

        assertEquals("start " + page("1001") + " 1", events.get(0));
        // Waits for a request to the server whose body names the page URL in its i field.
        await(() -> server.received.stream().anyMatch(r -> r.body.contains("\"i\":\"" + page("1001") + "\"")));
        CountdowView view = countdown(news);
        // The view carries the layout params from setUp: top and end gravity, with a 250 px top
        // margin.
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertEquals(250, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);

        // Ten seconds without scrolling take the count only from 20 to 17, so it does not keep
        // running while the reader is idle.
        idle(10_000);
        assertEquals("17秒", shown(view));
        // Sixteen scrolled seconds still leave the count short of its end, since no open report
        // has gone out yet; two more seconds finish it.
        read(news, 16);
        assertTrue(server.receivedAt("/news/open/report").isEmpty());
        read(news, 2);
        await(() -> events.contains("reward 4"));
        String report = server.receivedAt("/news/open/report").get(0).body;
        // The open report ends with t=news and e=3.
        assertTrue(report.startsWith("uid=&i=") && report.endsWith("&t=news&e=3"));
        assertEquals(View.GONE, view.getVisibility());

        // Pause, resume and pause give the first three of the last four events; stop and destroy
        // together add the single end event.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("pause", "resume", "pause", "end"), events.subList(events.size() - 4, events.size()));
    }

    @Test
    public void videoCountdownDoesNotPauseWithoutScrolling() throws Exception {
        YdVideoActivity.start(host, card("video", page("1002")));
        YdVideoActivity video = this.<YdVideoActivity>started().get();
        finishLoading(video);
        assertEquals("start " + page("1002") + " 2", events.get(0));

        // The video page keeps counting without scrolls: 10.5 s, or 105 steps, takes the count
        // from 20 down to 10.
        idle(10_500);
        assertEquals("10秒", shown(countdown(video)));
    }

    @Test
    public void countdownEndingBeforeItsTimeGivesNoReward() throws Exception {
        // Animations turned off on the device: the countdown animation ends at once.
        ValueAnimator.setDurationScale(0);
        YdNewsActivity.start(host, card(null, page("1001")));
        YdNewsActivity news = this.<YdNewsActivity>started().get();
        finishLoading(news);
        // After one second on the clock, the real 300 ms sleep lets work off the main thread
        // finish before a last idle. The countdown must still be showing, and no report or reward
        // may follow.
        idle(1000);
        Thread.sleep(300);
        idle(100);

        assertEquals(View.VISIBLE, countdown(news).getVisibility());
        assertTrue(server.receivedAt("/news/open/report").isEmpty());
        assertFalse(events.contains("reward 4"));
    }

    @Test
    public void aSecondPageLoadKeepsTheArticleAdsWhereTheyAre() throws Exception {
        // AppConfig is shared SDK state, so its script is put back to null in the finally block.
        AppConfig params = NewsSdk.getInstance().getConfig().getParams();
        params.setJs("positions()");
        AdSdk.getInstance().init(context, new AdConfig.Builder().appId("ad").build(), null);
        try {
            YdNewsActivity.start(host, card(null, page("1001")));
            BaseArticleActivity<?> news = this.<YdNewsActivity>started().get();
            idle(100);
            // Plays two page-finished events, each answered with an ad position of 100 through the
            // script callback; after the second, the first ad container must still be a child of
            // the web view.
            for (int i = 0; i < 2; i++) {
                finishLoading(news);
                shadowOf(news.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"pos\":[100]}");
            }
            assertEquals(news.webView, news.adContainers.get(0).getParent());
        } finally {
            params.setJs(null);
            // AdSdk keeps its config in a private field. Clearing it by reflection leaves the SDK
            // uninitialised for later tests.
            Field adConfig = AdSdk.class.getDeclaredField("config");
            adConfig.setAccessible(true);
            adConfig.set(AdSdk.getInstance(), null);
        }
    }

    @Test
    public void linksInAnArticleOpenThePageTheirPathPicks() throws Exception {
        YdNewsActivity.start(host, card(null, page("1001")));
        YdNewsActivity news = this.<YdNewsActivity>started().get();
        String html;
        // Fetches the article HTML from the server, so the test uses the page's own links.
        try (InputStream in = new URL(shadowOf(news.webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> links = new ArrayList<>();
        for (Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html); m.find(); ) {
            // Each href is a path and is made absolute with the server URL.
            links.add(server.url() + m.group(1));
        }
        assertEquals(3, links.size());

        // Returning true means the page handled the link itself. The first link opens a news page
        // for doc 1002 with style 0, and this page stays open.
        assertTrue(shadowOf(news.webView).getWebViewClient().shouldOverrideUrlLoading(news.webView, links.get(0)));
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(YdNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("docid"));
        assertEquals(0, next.getIntExtra("style", -1));
        assertFalse(news.isFinishing());

        // The third link goes to the landing page, with the full link as its url extra.
        shadowOf(news.webView).getWebViewClient().shouldOverrideUrlLoading(news.webView, links.get(2));
        next = shadowOf(news).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(links.get(2), next.getStringExtra("url"));

        // The second link opens the video page with style 1, and this time the news page finishes.
        shadowOf(news.webView).getWebViewClient().shouldOverrideUrlLoading(news.webView, links.get(1));
        next = shadowOf(news).getNextStartedActivity();
        assertEquals(YdVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("style", -1));
        assertTrue(news.isFinishing());

        // Started with not-intercept set, the page lets the web view load links itself and starts
        // nothing.
        YdNewsActivity.startNotIntercept(host, card(null, page("1001")), true);
        YdNewsActivity free = this.<YdNewsActivity>started().get();
        assertFalse(shadowOf(free.webView).getWebViewClient().shouldOverrideUrlLoading(free.webView, links.get(0)));
        assertNull(shadowOf(free).getNextStartedActivity());
    }

    @Test
    public void landingPageStepsBackReloadsAndCloses() throws Exception {
        LandingPageActivity.start(host, null, page("1001"), 0);
        LandingPageActivity landing = this.<LandingPageActivity>started().get();
        // Two history entries and a second loaded URL give the page a step to go back to.
        shadowOf(landing.webView).pushEntryToHistory(page("1001"));
        landing.webView.loadUrl(page("1002"));
        shadowOf(landing.webView).pushEntryToHistory(page("1002"));
        finishLoading(landing);
        // The close button shows once loading has finished.
        assertEquals(View.VISIBLE, landing.findViewById(R.id.closeBtn).getVisibility());

        landing.findViewById(R.id.more_button).performClick();
        // Pending fragment transactions are run, so the dialog the more button asks for exists
        // before it is looked up.
        landing.getSupportFragmentManager().executePendingTransactions();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The first dialog item makes the web view load page 1001.
        assertEquals(page("1001"), shadowOf(landing.webView).getLastLoadedUrl());

        landing.findViewById(R.id.btnBack).performClick();
        // The first back press steps the web view back once and keeps the page open; the second
        // press finishes it.
        assertEquals(1, shadowOf(landing.webView).getGoBackInvocations());
        assertFalse(landing.isFinishing());
        landing.findViewById(R.id.btnBack).performClick();
        assertTrue(landing.isFinishing());

        LandingPageActivity.start(host, null, page("1001"), 0);
        LandingPageActivity other = this.<LandingPageActivity>started().get();
        // The close button finishes the page at once, with no stepping back through history.
        other.findViewById(R.id.closeBtn).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void galleryCommentBarOpensTheCommentPage() throws Exception {
        YdGalleryActivity.start(host, card(null, page("1001")));
        YdGalleryActivity gallery = this.<YdGalleryActivity>started().get();
        gallery.findViewById(R.id.gallery_comment).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(YdCommentActivity.class.getName(), next.getComponent().getClassName());
        // The comment page is started with style 4.
        assertEquals(4, next.getIntExtra("style", -1));

        YdCommentActivity comments = Robolectric.buildActivity(YdCommentActivity.class, next).setup().get();
        // The comment page shows its title text in the toolbar, and its back button finishes it.
        assertEquals("评论", ((TextView) comments.findViewById(R.id.toolbar_text)).getText().toString());
        comments.findViewById(R.id.backBtn).performClick();
        assertTrue(comments.isFinishing());
    }
}
