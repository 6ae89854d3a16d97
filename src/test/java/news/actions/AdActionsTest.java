/*
 * Exercises the news SDK's ad actions against a StandInServer: landing pages opened with client
 * fields, an ad card's deep link or its fallback page, the feedback and dislike popups, view
 * reports from AdLinearLayout, and the draw-video entry that the ad loader gets from AdSdk. setUp
 * points the news SDK at the server's /news path and inits it before each test. The feed tests
 * wait for checkInit and page through NewsPortalFragment, then use card() to reach a title.
 * Reports are checked by counting the requests the server received at a path, polled by
 * awaitReports. DrawEntryTap replaces two AdSdk loads and keeps its listener and no-fill switch in
 * static fields shared by all tests.
 */
package news.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static news.feed.NewsFeedTest.record;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.mob.newssdk.DrawFeedActivity;
import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsPortalFragment;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.R;
import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.widget.views.AdLinearLayout;
import com.mob.videosdk.DrawVideoFragment;
import com.mob.videosdk.VideoSdk;
import com.mob.videosdk.VideoTestSupport;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import news.ad.AdInfo;
import news.ad2.AdLoader;
import news.ad3.AdClickHandler;
import news.dislike.DislikePopupController;
import news.feed.NewsRequest;
import news.helper.UrlHelper;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdActionsTest.DrawEntryTap.class, instrumentedPackages = "com.mob.adsdk")
public class AdActionsTest {
    /**
     * Matches a lowercase hex UUID in its 8-4-4-4-12 groups, the form the clickId parameter must
     * take.
     */
    private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity host;
    private FragmentActivity feed;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The SDK reads its server from this system property at init, so the property is set
        // before init and cleared in tearDown.
        System.setProperty("newssdk.server", server.url() + "/news");
        NewsSdk.getInstance().init(context, new NewsConfig.Builder().appId("demo").build(), null);
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("newssdk.server");
        // Also cleared because drawVideoEntryTapOpensTheDrawFeed sets it for the video SDK.
        System.clearProperty("videosdk.server");
        server.stop();
    }

    /**
     * Plays the ad SDK's draw-video entry: loads it and keeps the listener a tap on it calls. With
     * noFill the SDK has no native ad and no draw entry to give.
     */
    @Implements(AdSdk.class)
    public static class DrawEntryTap {
        /**
         * Static, so the test can reach the listener the ad loader passed in and fire onClick on
         * it after loadAds returns.
         */
        static AdSdk.DrawVideoEntryListener listener;
        /**
         * The test that sets this clears it in a finally block, since static state outlives a
         * single test.
         */
        static boolean noFill;
        @RealObject
        private AdSdk real;

        @Implementation
        protected void loadNativeExpressAd(Activity activity, String unitId, float width, int count, AdSdk.NativeExpressAdListener l) {
            // Calls AdSdk's own loadNativeExpressAd through the Loads reflector and asks for zero
            // ads when noFill is set, so the SDK itself reports the empty result rather than the
            // shadow making one up.
            reflector(Loads.class, real).loadNativeExpressAd(activity, unitId, width, noFill ? 0 : count, l);
        }

        @Implementation
        protected void loadDrawVideoEntry(Activity activity, String unitId, AdSdk.DrawVideoEntryListener l) {
            // Stored before the no-fill branch, so the listener is kept in both cases.
            listener = l;
            if (noFill) {
                // Error code 2 with a no-fill message; the ad loader must still answer its caller
                // after this.
                l.onError(unitId, 2, "no fill");
                return;
            }
            // An empty entry is enough, because the test only needs the load to succeed and drives
            // onClick itself later.
            l.onLoad(unitId, new AdSdk.DrawVideoEntry() {
            });
        }
    }

    @ForType(AdSdk.class)
    interface Loads {
        @Direct
        void loadNativeExpressAd(Activity activity, String unitId, float width, int count, AdSdk.NativeExpressAdListener l);
    }

    /** An ad as the news server sends it. */
    private static AdInfo ad(String url) throws Exception {
        // The aid of 42 and the source name appear later in the landing URL and in the first
        // dislike reason; the single dislike_reasons entry becomes the sixth reason label in the
        // dislike popup.
        return AdInfo.parseFromJson(new JSONObject().put("aid", 42).put("url", url).put("source", "好物")
                .put("dislike_reasons", new JSONArray().put("太夸张")));
    }

    private void awaitReports(String path, int count) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about 3 s, because reports are sent off the test thread;
        // the assert then also fails when more than count have arrived.
        for (int i = 0; i < 300 && server.receivedAt(path).size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(path, count, server.receivedAt(path).size());
    }

    /** The URL the last landing page was started with, or null when none was. */
    private String landingUrl() {
        // Each call takes the next started intent off the queue, so the intents are read one by
        // one in the order they were started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Any started activity other than the landing page fails the test here instead of yielding
        // a URL.
        assertEquals(LandingPageActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void adClickOpensTheLandingPageWithClientFieldsAndClickId() throws Exception {
        AdClickHandler.openLandingPage(ad("http://ads.example/land"), "张 三", "13800000000", host);
        String url = landingUrl();
        // The name is UTF-8 percent-encoded with its space written as a plus. The parameters
        // follow in the order clientName, clientPhone, clickId, aid.
        assertTrue(url, Pattern.matches("http://ads\\.example/land\\?clientName=%E5%BC%A0\\+%E4%B8%89"
                + "&clientPhone=13800000000&clickId=" + UUID + "&aid=42", url));
    }

    @Test
    public void landingUrlRules() throws Exception {
        // A trailing slash goes; an existing query is continued; the form URL comes first.
        AdInfo ad = ad("http://ads.example/land/?a=1/");
        // The query a=1/ loses its trailing slash, and the new parameters follow with & rather
        // than a second ?.
        AdClickHandler.openLandingPage(ad, "n", "p", host);
        assertTrue(Pattern.matches("http://ads\\.example/land/\\?a=1&clientName=n&clientPhone=p&clickId=" + UUID + "&aid=42", landingUrl()));
        ad.formUrl = "http://ads.example/form";
        AdClickHandler.openLandingPage(ad, "n", "p", host);
        assertTrue(landingUrl().startsWith("http://ads.example/form?clientName=n&"));
        // No usable URL: nothing opens.
        ad.formUrl = null;
        // The text NULL counts as no URL, as does the null form URL, so nothing is started and
        // landingUrl returns null.
        ad.url = "NULL";
        AdClickHandler.openLandingPage(ad, "n", "p", host);
        assertNull(landingUrl());
        // UrlHelper adds the ad id only when asked to and when there is one.
        assertEquals("http://a/b?x=1&aid=7", UrlHelper.buildUrl("http://a/b?x=1", "7", true));
        assertEquals("http://a/b?aid=7", UrlHelper.buildUrl("http://a/b", "7", true));
        assertEquals("http://a/b", UrlHelper.buildUrl("http://a/b", "7", false));
        assertEquals("http://a/b", UrlHelper.buildUrl("http://a/b", "", true));
    }

    /** The feed in an activity, its second page loaded. */
    private void openFeed() throws Exception {
        AtomicBoolean ready = new AtomicBoolean();
        // checkInit runs its callback once the SDK is ready; the fragment is added only after
        // that.
        NewsSdk.getInstance().checkInit(context, () -> ready.set(true));
        await(ready::get);
        feed = Robolectric.setupActivity(FragmentActivity.class);
        feed.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, NewsPortalFragment.newInstance()).commitNow();
        list = feed.findViewById(R.id.news_list);
        // The first page counts as loaded once the adapter holds more than one item.
        await(() -> list.getAdapter().getItemCount() > 1);
        int first = list.getAdapter().getItemCount();
        // Scrolling to the last item makes the list ask for the next page; the wait ends once the
        // item count grows past first.
        list.scrollToPosition(first - 1);
        await(() -> list.getAdapter().getItemCount() > first);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idling the main looper and then sleeping 10 ms, about 5 s, so
        // that results posted from background threads get run; the final assert fails the test if
        // done is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The card of the feed with this title, scrolled to and laid out. */
    private View card(String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to, and the list is measured and laid out by hand at its
            // own size, so that findViewHolderForAdapterPosition finds a bound holder for it.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            TextView titleView = item.findViewById(R.id.news_title);
            // Items with no news_title view, or with a different title, are skipped; if nothing
            // matches, the method throws with the title as the message.
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return item;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void adCardOpensItsDeepLinkWhenItResolvesElseItsNewsPage() throws Exception {
        openFeed();
        View ad = card("新店开业 全场八折");
        // No app resolves the card's deep link yet, so the click falls back to the card's news
        // page, started with not_intercept set, and reports dl-start and then dl-failed.
        ad.performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(YdNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("not_intercept", false));
        awaitReports("/news/monitor/dl-start", 1);
        awaitReports("/news/monitor/dl-failed", 1);

        Uri link = Uri.parse("adapp://item/501");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.adapp";
        app.activityInfo.name = "com.example.adapp.ItemActivity";
        // Registers an app for ACTION_VIEW on this link, so the next click finds an activity that
        // resolves it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), app);
        ad.performClick();
        opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // This time the link itself is started. The second click adds a second dl-start and one
        // dl-ok, while dl-failed stays at the single report from the first click.
        assertEquals(link, opened.getData());
        awaitReports("/news/monitor/dl-start", 2);
        awaitReports("/news/monitor/dl-ok", 1);
        assertEquals(1, server.receivedAt("/news/monitor/dl-failed").size());
    }

    @Test
    public void feedbackOnACardWithTwoReasonsReportsThemAndFoldsTheCard() throws Exception {
        openFeed();
        View video = card("公园航拍");
        // The card's feedback button opens a PopupWindow, which the shadow context hands back as
        // the latest popup.
        video.findViewById(R.id.news_feedback_button).performClick();
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("内容过时", ((TextView) content.findViewById(R.id.reason2)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.last_line).getVisibility());
        // Picks reason1 and reason3; the report's pair parameter must list their texts as a JSON
        // array in that order.
        content.findViewById(R.id.reason1).performClick();
        content.findViewById(R.id.reason3).performClick();
        content.findViewById(R.id.btnOK).performClick();
        assertFalse(popup.isShowing());
        awaitReports("/news/data-report/feedback", 1);
        // The parameters are read from the query of the received request's URI; url must carry the
        // card's article page.
        Uri report = Uri.parse(server.receivedAt("/news/data-report/feedback").get(0).uri);
        assertEquals(server.url() + "/article/2001", report.getQueryParameter("url"));
        assertEquals("[\"标题党\",\"看过了\"]", report.getQueryParameter("pair"));
        // After OK the card keeps its place in the list but hides its content and shows the
        // feedback note instead.
        assertEquals(View.GONE, video.findViewById(R.id.news_card_content).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.news_feedback_note).getVisibility());
    }

    @Test
    public void drawVideoEntryTapOpensTheDrawFeed() throws Exception {
        AtomicBoolean ready = new AtomicBoolean();
        NewsSdk.getInstance().checkInit(context, () -> ready.set(true));
        await(ready::get);
        // AdLoader loads through AdSdk, so that SDK is inited first; the draw-entry load then
        // stores its listener in DrawEntryTap.
        AdSdk.getInstance().init(context, new AdConfig.Builder().appId("ad").build(), null);
        new AdLoader().loadAds(host, new NewsRequest(), record(new ArrayList<>()));
        // Plays a tap on the entry; the listener starts DrawFeedActivity from host, which is read
        // back on the next line.
        DrawEntryTap.listener.onClick("draw", 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DrawFeedActivity.class.getName(), intent.getComponent().getClassName());
        // The plugin's init starts the video SDK, whose feed the page shows.
        System.setProperty("videosdk.server", server.url());
        // The video SDK must be inited against the server before the page is built, because the
        // page shows that SDK's feed fragment.
        assertTrue(VideoTestSupport.init(VideoSdk.getInstance(), "demo"));
        DrawFeedActivity page = Robolectric.buildActivity(DrawFeedActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DrawVideoFragment);
    }

    @Test
    public void adLoaderAnswersWhenTheAdSdkHasNoAdAndNoDrawEntry() throws Exception {
        AtomicBoolean ready = new AtomicBoolean();
        NewsSdk.getInstance().checkInit(context, () -> ready.set(true));
        await(ready::get);
        AdSdk.getInstance().init(context, new AdConfig.Builder().appId("ad").build(), null);
        NewsRequest request = new NewsRequest();
        // A page of 4 items with one ad slot; with noFill set, both the native ad and the draw
        // entry fail.
        request.pageSize = 4;
        request.adCount = 1;
        List<String> answers = new ArrayList<>();
        DrawEntryTap.noFill = true;
        try {
            new AdLoader().loadAds(host, request, record(answers));
            // The loader must still answer once, and its single answer is the text the record
            // helper builds from it.
            await(() -> !answers.isEmpty());
        } finally {
            // Reset even if the wait fails, so that later tests in the class get filled loads
            // again.
            DrawEntryTap.noFill = false;
        }
        assertEquals("[4 0 false]", answers.toString());
    }

    @Test
    public void adLayoutReportsItsAdOnceWhenScrolledOnScreen() throws Exception {
        AdInfo ad = AdInfo.parseFromJson(new JSONObject().put("aid", 42)
                .put("viewMonitorUrls", new JSONArray().put(server.url() + "/news/monitor/view")));
        ScrollView scroll = new ScrollView(host);
        AdLinearLayout layout = new AdLinearLayout(host);
        // At 3000 px tall, the layout is high enough for the ScrollView to scroll it.
        layout.setMinimumHeight(3000);
        layout.setTag(ad);
        scroll.addView(layout);
        host.setContentView(scroll);
        // Plays the renderer: each drawn frame after a scroll tells the tree observer.
        for (int y = 10; y <= 30; y += 10) {
            scroll.scrollTo(0, y);
            // dispatchOnScrollChanged is not public, so it is called by reflection. Three scrolls
            // of 10 px each give the layout three chances to report.
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
        awaitReports("/news/monitor/view", 1);
        // Waits a further 200 ms, so that a late second report would still be caught by the count
        // below.
        Thread.sleep(200);
        assertEquals(1, server.receivedAt("/news/monitor/view").size());
    }

    @Test
    public void dislikeWithTwoReasonsHandsThemOn() throws Exception {
        List<String> got = new ArrayList<>();
        TextView anchor = new TextView(host);
        host.setContentView(anchor);
        DislikePopupController controller = new DislikePopupController(host, ad("http://ads.example/land"))
                .setDislikeListener(dislike -> got.add("dislike " + dislike))
                .setReasonListener((reasons, codes) -> got.add(reasons + " " + codes));
        controller.show(anchor, anchor);
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        // A second show on the same controller reuses the popup already on screen instead of
        // making another.
        controller.show(anchor, anchor);
        assertSame(popup, shadowOf(context).getLatestPopupWindow());
        assertTrue(popup.isShowing());
        TextView[] reasons = new TextView[6];
        int[] ids = {R.id.reason1, R.id.reason2, R.id.reason3, R.id.reason4, R.id.reason5, R.id.reason6};
        for (int i = 0; i < 6; i++) {
            reasons[i] = popup.getContentView().findViewById(ids[i]);
        }
        assertEquals("屏蔽广告主：好物", reasons[0].getText().toString());
        assertEquals("太夸张", reasons[5].getText().toString());
        // Picks the second and fourth reasons before pressing OK.
        reasons[1].performClick();
        reasons[3].performClick();
        popup.getContentView().findViewById(R.id.btnOK).performClick();
        // Idles the main looper so that work posted by the OK click, such as the dismissal, has
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // The dislike listener is called first, with true; the reason listener follows with the
        // picked texts as a JSON array and the list of codes.
        assertEquals("dislike true", got.get(0));
        assertEquals("[\"重复出现\",\"已经看过\"] [1, 2, 4]", got.get(1));
    }
}
