package com.mob.videosdk;

import static com.mob.videosdk.VideoTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeza.flutter_bloomad_adv.widget.VideoControllerView;
import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import video.feed.VideoItemHolder;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoFragmentTest {
    private StandInServer server;
    private ActivityController<FragmentActivity> activity;
    private DrawVideoFragment fragment;
    private RecyclerView recycler;
    /**
     * Each entry is the event kind and the id, e.g. "show v1", in the order the fragment called
     * the listener.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> progressIds = new ArrayList<>();
    /**
     * These three stay null unless a test sets them before open(), which passes them to the
     * fragment as they are.
     */
    private VideoSdk.OnLikeClickListener likeListener;
    private VideoSdk.OnShareClickListener shareListener;
    private Class<? extends AbstractVideoControllerView> controllerClass;

    @Before
    public void start() throws Exception {
        server = VideoTestSupport.startServer();
        AdSdk.getInstance().init(null, new AdConfig.Builder().appId("ad").build(), null);
        assertTrue(VideoTestSupport.init(VideoSdk.getInstance(), "demo"));
    }

    @After
    public void stop() {
        // Every test calls open(), so activity is never null here.
        activity.pause().stop().destroy();
        server.stop();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = DrawVideoFragment.newInstance();
        fragment.setVideoListener(new VideoSdk.VideoListener() {
            public void onVideoShow(String id, int type) { events.add("show " + id); }
            public void onVideoStart(String id, int type) { events.add("start " + id); }
            public void onVideoPause(String id, int type) { events.add("pause " + id); }
            public void onVideoResume(String id, int type) { events.add("resume " + id); }
            public void onVideoError(String id, int type) { events.add("error " + id); }
            public void onVideoComplete(String id, int type) { events.add("complete " + id); }
        });
        fragment.setProgressListener((id, type, position, duration) -> progressIds.add(id));
        fragment.setOnLikeClickListener(likeListener);
        fragment.setOnShareClickListener(shareListener);
        fragment.setControllerViewClass(controllerClass);
        // commitNow attaches synchronously, so the fragment's view and its recycler exist on the
        // next line.
        activity.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        recycler = fragment.getView().findViewById(R.id.recycler);
        // Returns only once v1 has started, so the tests can treat holder(0) as bound and playing.
        await(() -> events.contains("start v1"));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns null for a position that is not laid out, so tests use only the visible item or the
     * one just scrolled to.
     */
    private VideoItemHolder holder(int position) {
        return (VideoItemHolder) recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void firstVideoShowsPlaysAndReportsStates() throws Exception {
        open();
        VideoItemHolder first = holder(0);
        assertEquals("Author 1", first.authorView.getText().toString());
        assertEquals("Morning tide", first.titleView.getText().toString());
        assertTrue(first.likeCountView.getText().toString().endsWith("w"));
        await(() -> first.thumbView.getDrawable() != null);
        // The player is one static view shared by all holders; it sits in the container of the
        // item being played.
        assertEquals(first.container, VideoItemHolder.player.getParent());
        assertEquals("show v1", events.get(0));
        events.clear();
        // One pause and one resume of the activity must reach the listener as exactly one pause
        // and one resume of v1.
        activity.pause();
        activity.resume();
        idle(100);
        assertEquals("[pause v1, resume v1]", events.toString());
        events.clear();
        // Idling for the player's full duration ends v1 and starts it again, which gives complete
        // and then start.
        idle(VideoItemHolder.player.getDuration());
        assertEquals("[complete v1, start v1]", events.toString());
    }

    @Test
    public void swipeStopsOldItemAndPlaysNext() throws Exception {
        open();
        VideoItemHolder first = holder(0);
        events.clear();
        // A swipe to position 1 with 1 s of idling pauses v1 and shows and starts v2; the player
        // then moves into item 1's container.
        recycler.smoothScrollToPosition(1);
        idle(1000);
        assertEquals("[pause v1, show v2, start v2]", events.toString());
        assertEquals(holder(1).container, VideoItemHolder.player.getParent());
        progressIds.clear();
        // Three seconds later the old item shows its thumbnail again, and only v2 reports
        // progress.
        idle(3000);
        assertEquals(View.VISIBLE, first.thumbView.getVisibility());
        assertEquals(Collections.singleton("v2"), new HashSet<>(progressIds));
    }

    @Test
    public void adsEveryIntervalPagesLoadAtTheEndAndAdlessAdsLeave() throws Exception {
        open();
        // types() writes each row's view type as a digit. The first page is "00102"; two more
        // pages give "001000010002", with a 1 at indexes 2 and 7 and the 2 staying last.
        assertEquals("00102", types());
        nextPage();
        nextPage();
        assertEquals("001000010002", types());
        nextPage();
        nextPage();
        // Four page loads after the first give at least 5 requests under /content/.
        assertTrue(server.receivedAt("/content/").size() >= 5);
        // Scrolling to the type-1 row at index 2 and idling leaves no type 1 among the first five
        // rows.
        recycler.smoothScrollToPosition(2);
        idle(3000);
        assertEquals("00000", types().substring(0, 5));
    }

    @Test
    public void likeAndShareGoToListenersFirst() throws Exception {
        boolean[] handled = {false};
        // events.add returns true, so the listener's result is just handled[0]. On the first click
        // it is false and the fragment toggles the like; on the second it is true, so the item
        // stays liked even though the listener saw false.
        likeListener = (id, type, like) -> events.add("like " + id + " " + like) && handled[0];
        // Here the title argument carries the author name, "Author 1", as the expected events
        // show.
        shareListener = (id, type, url, title, intro) -> events.add("share " + id + " " + title);
        open();
        VideoItemHolder first = holder(0);
        events.clear();
        first.likeView.performClick();
        assertTrue(first.likeIcon.isSelected() && first.item.isLiked());
        handled[0] = true;
        first.likeView.performClick();
        first.shareView.performClick();
        assertEquals("[like v1 true, like v1 false, share v1 Author 1]", events.toString());
        assertTrue(first.likeIcon.isSelected() && first.item.isLiked());
    }

    @Test
    public void pluginControllerOnEachItem() throws Exception {
        // Must be set before open(), which hands it to the fragment before the view is built.
        controllerClass = VideoControllerView.class;
        open();
        VideoItemHolder first = holder(0);
        assertTrue(first.controllerView instanceof VideoControllerView);
        View icon = first.controllerView.findViewById(com.bradeza.flutter_bloomad_adv.R.id.iv_like);
        // Each click is checked by the text of the latest toast, and the plugin view's like icon
        // follows the item's liked state in both directions.
        first.likeView.performClick();
        assertEquals("点赞", ShadowToast.getTextOfLatestToast());
        assertTrue(icon.isSelected() && first.item.isLiked());
        first.likeView.performClick();
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertTrue(!icon.isSelected() && !first.item.isLiked());
        first.shareView.performClick();
        assertEquals("分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchTimeHoldsOnlyTheBoundItemsPlayedTime() throws Exception {
        open();
        VideoItemHolder first = holder(0);
        // Pausing first freezes playedDuration; neither the real 100 ms sleep nor the swipe may
        // add to it.
        first.onPause();
        long played = first.playedDuration;
        Thread.sleep(100);
        recycler.smoothScrollToPosition(1);
        idle(1000);
        assertEquals(played, first.playedDuration);
        // Binding the holder to another item resets the count to 0.
        first.bind(holder(1).item, 1);
        assertEquals(0, first.playedDuration);
    }

    @Test
    public void viewRecreatedWhileAPageLoadsLoadsTheFeedAgain() throws Exception {
        open();
        FragmentManager manager = activity.get().getSupportFragmentManager();
        // Each new view loads a page; the next detach cancels it in flight, then (after 500 ms)
        // drops its answer.
        for (int wait : new int[] {0, 500, 0}) {
            // Detach and attach rebuild the fragment's view, and idle lets the looper run between
            // them.
            manager.beginTransaction().detach(fragment).commitNow();
            idle(100);
            manager.beginTransaction().attach(fragment).commitNow();
            Thread.sleep(wait);
        }
        // After the last attach the view, and so the recycler, is new, so it is looked up again
        // before waiting for more than one row.
        recycler = fragment.getView().findViewById(R.id.recycler);
        await(() -> recycler.getAdapter().getItemCount() > 1);
    }

    /** Swipes to the end and back a little: the released loading row asks for the next page. */
    private void nextPage() throws Exception {
        // count is read before scrolling, so the wait below needs real growth; if no page arrives
        // within 5 s, await fails.
        int count = recycler.getAdapter().getItemCount();
        recycler.smoothScrollToPosition(count - 1);
        idle(3000);
        // Scrolling back to count - 3 moves off the loading row and so releases it.
        recycler.smoothScrollToPosition(count - 3);
        idle(3000);
        await(() -> recycler.getAdapter().getItemCount() > count);
    }

    /**
     * Builds one digit per row, e.g. "00102" for the five rows of the first page.
     */
    private String types() {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            types.append(recycler.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }
}
