/*
 * Drives the news feed end to end under Robolectric against a local test server. setUp points the
 * SDK at the server, waits for the SDK's init check and initialises the ad SDK, and tearDown
 * undoes the server setting. Most tests open the portal fragment in an activity, then use holder
 * to force layout at a row and read the view holder there. await pumps the main looper until a
 * condition holds. Other tests call AdLoader, AdInfo and the load-more footer directly. Several
 * tests stop and restart the server to cause a failure and then a retry, and they re-read the
 * server URLs after each restart.
 */
package news.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsPortalFragment;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.R;
import com.mob.newssdk.ServerUrls;
import com.mob.newssdk.utils.PrefsUtils;
import com.mob.newssdk.core.detail.article.gallery.YdGalleryActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;
import com.mob.newssdk.widget.views.ToastTabView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import news.ad.AdInfo;
import news.ad2.AdLoader;
import news.card.Card;
import news.holder.LargeImageHolder;
import news.holder.SingleImageHolder;
import news.holder.ThreeImageHolder;
import news.loader.NewsLoader;
import news.loading.PullHeader;
import news.loadmore.DefaultLoadMoreView;
import news.loadmore.LoadMoreState;
import news.model.AppConfig;
import news.videoholder.VideoItemHolder;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * These are set by open, or by the test that builds its own activity, and list is the feed's
     * RecyclerView inside that activity.
     */
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The SDK is pointed at the server's /news path through this property, and tearDown clears
        // the property so it doesn't outlive the test.
        System.setProperty("newssdk.server", server.url() + "/news");
        NewsSdk.getInstance().init(context, new NewsConfig.Builder().appId("demo").build(), null);
        AtomicBoolean ready = new AtomicBoolean();
        // checkInit answers through a callback, so the flag is polled while the main looper is
        // pumped.
        NewsSdk.getInstance().checkInit(context, () -> ready.set(true));
        await(ready::get);
        AdSdk.getInstance().init(context, new AdConfig.Builder().appId("ad").build(), null);
    }

    @After
    public void tearDown() {
        System.clearProperty("newssdk.server");
        server.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about five
     * seconds of sleep in all. It then asserts, so a condition that is never met fails the test
     * instead of passing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The feed in an activity, with its first page shown. */
    private void open() throws Exception {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, NewsPortalFragment.newInstance()).commitNow();
        list = activity.findViewById(R.id.news_list);
        // More than one item means at least one row has arrived besides the footer.
        await(() -> list.getAdapter().getItemCount() > 1);
    }

    /** Scrolls the list to the position and lays it out at once, before any answer is handled. */
    private RecyclerView.ViewHolder holder(int position) {
        list.scrollToPosition(position);
        // Measuring at the list's current size with EXACTLY keeps layout from resizing the list
        // while it binds the rows near the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // This gives null when no holder is laid out at that position.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsEachCardInTheHolderOfItsDisplayType() throws Exception {
        open();
        // The first page brings four cards and one ad, then the footer follows: row 0 is a single
        // image, 1 three images, 2 the ad, 3 a large image, 4 a video and 5 the footer.
        assertEquals(6, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder single = holder(0);
        assertTrue(single instanceof SingleImageHolder);
        assertEquals("城市公园春季开放", text(single, R.id.news_title));
        ImageView image = single.itemView.findViewById(R.id.news_image);
        // The image arrives asynchronously, and a rounded drawable shows that it went through the
        // rounded displayer.
        await(() -> image.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        RecyclerView.ViewHolder three = holder(1);
        assertTrue(three instanceof ThreeImageHolder);
        assertEquals(View.VISIBLE, three.itemView.findViewById(R.id.imgLine).getVisibility());
        RecyclerView.ViewHolder large = holder(3);
        assertTrue(large instanceof LargeImageHolder);
        assertEquals("江边步道全线贯通", text(large, R.id.news_describe));
        ImageView largeImage = large.itemView.findViewById(R.id.large_news_image);
        await(() -> largeImage.getDrawable() instanceof BitmapDrawable);
        RecyclerView.ViewHolder video = holder(4);
        assertTrue(video instanceof VideoItemHolder);
        assertEquals("公园航拍", text(video, R.id.news_title));
        assertEquals("1.2W | 02:05", text(video, R.id.video_duration));
    }

    @Test
    public void pullingTheListDownLoadsANewPageOnTopAndToastsHowMany() throws Exception {
        open();
        PullHeader header = activity.findViewById(R.id.news_pull_header);
        // A drag at x 100 from y 100 to y 400, a pull of 300 pixels, then a release over the
        // header.
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 140},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            header.dispatchTouchEvent(MotionEvent.obtain(0, 0, event[0], 100, event[1], 0));
        }
        // The new page's five rows go on top of the first page's five, and the footer makes 11.
        await(() -> list.getAdapter().getItemCount() == 11);
        // Only the text before the timestamp field is compared, so the check doesn't depend on the
        // clock; index 1 is the second event the server received.
        assertEquals("{\"category\":\"0\",\"label\":\"推荐\",\"cid\":4,\"position\":1",
                server.receivedAt("/news/event").get(1).body.split(",\"timestamp")[0]);
        assertEquals("春日花展图集", text(holder(0), R.id.news_title));
        // The first page's opening card has moved down by the five new rows.
        assertEquals("城市公园春季开放", text(holder(5), R.id.news_title));
        ToastTabView toast = activity.findViewById(R.id.news_refresh_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("为您推荐了4条新内容", ((TextView) toast.findViewById(R.id.toastTxt)).getText().toString());
    }

    @Test
    public void reachingTheEndLoadsTheNextPageWithTheFooterShowingLoadingFailureAndEnd() throws Exception {
        open();
        // Laying out the footer at row 5 starts loading the next page, so the footer's loading
        // view shows first.
        RecyclerView.ViewHolder footer = holder(5);
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.load_more_loading_view).getVisibility());
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("春日花展图集", text(holder(5), R.id.news_title));

        // With the server down, the third page fails, and the footer, now at row 10, shows its
        // failure view.
        server.stop();
        await(() -> holder(10).itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, holder(10).itemView.findViewById(R.id.load_more_loading_view).getVisibility());

        // The restarted server has a new URL, so the property and ServerUrls are reset before the
        // retry.
        server = new StandInServer().start();
        System.setProperty("newssdk.server", server.url() + "/news");
        ServerUrls.getInstance().init(context, NewsSdk.getInstance().getConfig());
        // Tapping the failure view retries; the third page adds four rows, so the footer lands at
        // row 14 and shows the end view.
        holder(10).itemView.findViewById(R.id.load_more_load_fail_view).performClick();
        await(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("本周天气晴好", text(holder(13), R.id.news_describe));
        assertEquals(View.VISIBLE, holder(14).itemView.findViewById(R.id.load_more_load_end_view).getVisibility());
        assertTrue(server.receivedAt("/news/event").get(0).body.contains("\"position\":2,"));
    }

    @Test
    public void withoutParamsTheFooterShowsFailureAndItsTapLoadsTheFirstPage() throws Exception {
        // Swaps NewsSdk's shared instance, held in its private holder class, for a freshly
        // constructed one, so this test can init an SDK from nothing; finally puts the initialised
        // instance back for the other tests.
        Field shared = Class.forName(NewsSdk.class.getName() + "$NewsSdkHolder").getDeclaredField("instance");
        shared.setAccessible(true);
        Object initialised = shared.get(null);
        Constructor<NewsSdk> constructor = NewsSdk.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        NewsSdk sdk = constructor.newInstance();
        shared.set(null, sdk);
        try {
            server.stop();
            // Empties the params stored for this app id, so the fresh SDK finds none while the
            // server is down.
            PrefsUtils.putString(context, "NewsParams-demo-2.0.6(38)", "");
            NewsConfig config = new NewsConfig.Builder().appId("demo").build();
            sdk.init(context, config, null);
            activity = Robolectric.setupActivity(FragmentActivity.class);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, NewsPortalFragment.newInstance()).commitNow();
            list = activity.findViewById(R.id.news_list);
            // Without params the list holds only the footer at row 0, and the footer shows the
            // failure view.
            await(() -> holder(0) != null
                    && holder(0).itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
            // Gives work still pending from the failed start time to post to the main looper, then
            // runs it before the server comes back.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            server = new StandInServer().start();
            System.setProperty("newssdk.server", server.url() + "/news");
            ServerUrls.getInstance().init(context, config);
            // Tapping the failure view loads the first page now that the server answers.
            holder(0).itemView.findViewById(R.id.load_more_load_fail_view).performClick();
            await(() -> list.getAdapter().getItemCount() > 1);
            assertEquals("城市公园春季开放", text(holder(0), R.id.news_title));
        } finally {
            shared.set(null, initialised);
        }
    }

    @Test
    public void adsStandWhereTheParamsPlaceThemInEachPage() throws Exception {
        open();
        // The label sits in the ad row's first child; an ad shows at row 2 of the first page and
        // at row 7, which is two rows into the second page.
        assertEquals("Ad", ((TextView) ((ViewGroup) holder(2).itemView).getChildAt(0)).getText());
        // Laying out the footer triggers loading of the second page.
        holder(5);
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Ad", ((TextView) ((ViewGroup) holder(7).itemView).getChildAt(0)).getText());
    }

    @Test
    public void tappingACardOpensThePageItsTypeNeedsWithTheCard() throws Exception {
        open();
        // A plain card opens the news page, the video opens from its play button, and the first
        // card of the second page, a gallery, opens the gallery page.
        holder(0).itemView.performClick();
        assertOpened(YdNewsActivity.class, "城市公园春季开放");
        holder(4).itemView.findViewById(R.id.video_play_button).performClick();
        assertOpened(YdVideoActivity.class, "公园航拍");
        holder(5);
        await(() -> list.getAdapter().getItemCount() == 11);
        holder(5).itemView.performClick();
        assertOpened(YdGalleryActivity.class, "春日花展图集");
    }

    private void assertOpened(Class<?> page, String title) {
        // Robolectric records started activities instead of launching them, and the intent must
        // name the page and carry the tapped card under the extra card.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertEquals(title, ((Card) intent.getParcelableExtra("card")).title);
    }

    @Test
    public void adLoaderAnswersOnceWhenThePageAndWhatItWaitsForHaveCome() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AppConfig params = NewsSdk.getInstance().getConfig().getParams();
        // Each answer reads items, ads and draw entry for a page size of 4. Page 0 with one ad
        // gives 4 1 true, and asking for no ads gives 4 0 true. A draw entry position of -1 drops
        // the draw entry. Page 5 gives no cards. A cleared ad config gives neither ads nor a draw
        // entry. A stopped server fails.
        assertEquals("4 1 true", load(host, 0, 1));
        assertEquals("4 0 true", load(host, 0, 0));
        params.setDrawEntryPos(-1);
        try {
            assertEquals("4 1 false", load(host, 0, 1));
        } finally {
            // Puts back 4 so the later loads see the draw entry again.
            params.setDrawEntryPos(4);
        }
        assertEquals("0 1 true", load(host, 5, 1));
        Field adConfig = AdSdk.class.getDeclaredField("config");
        adConfig.setAccessible(true);
        adConfig.set(AdSdk.getInstance(), null);
        assertEquals("4 0 false", load(host, 0, 1));
        server.stop();
        assertEquals("failed", load(host, 0, 1));
    }

    /** Keeps what AdLoader answered: cards, ads and whether a draw entry came, or failed. */
    public static NewsLoader.LoadCallback<NewsResponse> record(List<String> answers) {
        return new NewsLoader.LoadCallback<NewsResponse>() {
            @Override
            public void onLoaded(NewsResponse response) {
                answers.add(response.items.size() + " " + response.ads.size() + " " + (response.drawEntry != null));
            }

            @Override
            public void onFailed(Throwable t) {
                answers.add("failed");
            }
        };
    }

    /** What AdLoader answered for the page: cards, ads and whether a draw entry came, or failed. */
    private String load(Activity host, int page, int adCount) throws Exception {
        List<String> answers = new ArrayList<>();
        NewsRequest request = new NewsRequest();
        request.pageSize = 4;
        request.pageIndex = page;
        request.adCount = adCount;
        // Counts the events the server had seen before this load, so that a new one shows the
        // loader has acted.
        int asked = server.receivedAt("/news/event").size();
        new AdLoader().loadAds(host, request, record(answers));
        // Stops waiting once an answer comes or the server records a new event.
        await(() -> !answers.isEmpty() || server.receivedAt("/news/event").size() > asked);
        // A further pause and looper pass catch any second answer, which the next line rejects.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.size() <= 1);
        return String.join("", answers);
    }

    @Test
    public void adInfoTakesItsDisplayTypeAndCoverFromTheTemplateAndExpandsMonitorMacros() throws Exception {
        // Each pair is a template number and the displayType that parseFromJson must derive from
        // it.
        int[][] templates = {{3, 103}, {4, 104}, {40, 140}, {15, 116}, {21, 21}, {25, 25}, {31, 31}, {7, 0}};
        for (int[] template : templates) {
            assertEquals(template[1], AdInfo.parseFromJson(new JSONObject().put("template", template[0])).displayType);
        }
        // JSONObject accepts unquoted keys and single quotes here. For template 10, the first of
        // image_urls wins over image, and empty entries are dropped.
        AdInfo ten = AdInfo.parseFromJson(new JSONObject("{template:10,image:'a',image_urls:['b','','c']}"));
        assertEquals("b", ten.imageUrl);
        assertArrayEquals(new String[]{"b", "c"}, ten.imageUrls);
        // For template 38, gif_url takes the place of image.
        assertEquals("g", AdInfo.parseFromJson(new JSONObject("{template:38,image:'a',gif_url:'g'}")).imageUrl);

        // __OS__ and __APP__ are filled in url and in the view monitor URLs, while __TS__ and
        // __NO__ stay as they are. detailPageUrl keeps the raw url, and empty monitor URLs are
        // dropped. The string null in ads_flag becomes null, and itemId joins aid and tid with an
        // underscore.
        AdInfo ad = AdInfo.parseFromJson(new JSONObject("{url:'http://x/?os=__OS__&app=__APP__&ts=__TS__&n=__NO__',"
                + "viewMonitorUrls:['http://v/?a=__APP__','','http://v/plain'],ads_flag:'null',aid:7,tid:'t'}"));
        assertEquals("http://x/?os=0&app=newsapp&ts=__TS__&n=__NO__", ad.url);
        assertEquals("http://x/?os=__OS__&app=__APP__&ts=__TS__&n=__NO__", ad.detailPageUrl);
        assertArrayEquals(new String[]{"http://v/?a=newsapp", "http://v/plain"}, ad.viewMonitorUrls);
        assertNull(ad.adsFlag);
        assertEquals("7_t", ad.itemId);
    }

    @Test
    public void theFooterShowsTheViewOfItsStateOnly() {
        Map<Integer, Boolean> shown = new HashMap<>();
        LoadMoreState footer = new DefaultLoadMoreView();
        int[] views = {R.id.load_more_loading_view, R.id.load_more_load_fail_view, R.id.load_more_load_end_view};
        // States 1 to 4 report all three views, and each state overwrites every entry in the map.
        // State 2 shows only loading, 3 only failure, 4 only the end view, and 1 shows none.
        for (int state = 1; state <= 4; state++) {
            footer.setState(state);
            footer.applyState(shown::put);
            for (int i = 0; i < views.length; i++) {
                assertEquals(state == i + 2, shown.get(views[i]));
            }
        }
        shown.clear();
        // State 5 reports no view at all.
        footer.setState(5);
        footer.applyState(shown::put);
        assertTrue(shown.isEmpty());
    }
}
