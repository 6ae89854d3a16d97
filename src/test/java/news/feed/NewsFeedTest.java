package news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import news.holder.LargeImageHolder;
import news.holder.SingleImageHolder;
import news.holder.ThreeImageHolder;
import news.videoholder.VideoItemHolder;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty("newssdk.server", server.url() + "/news");
        NewsSdk.getInstance().init(context, new NewsConfig.Builder().appId("demo").build(), null);
        AtomicBoolean ready = new AtomicBoolean();
        NewsSdk.getInstance().checkInit(context, () -> ready.set(true));
        await(ready::get);
    }

    @After
    public void tearDown() {
        System.clearProperty("newssdk.server");
        server.stop();
    }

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
        await(() -> list.getAdapter().getItemCount() > 1);
    }

    private RecyclerView.ViewHolder holder(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageShowsEachCardInTheHolderOfItsDisplayType() throws Exception {
        open();
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder single = holder(0);
        assertTrue(single instanceof SingleImageHolder);
        assertEquals("城市公园春季开放", text(single, R.id.news_title));
        assertEquals(View.VISIBLE, single.itemView.findViewById(R.id.news_image_frame).getVisibility());
        RecyclerView.ViewHolder three = holder(1);
        assertTrue(three instanceof ThreeImageHolder);
        assertEquals(View.VISIBLE, three.itemView.findViewById(R.id.imgLine).getVisibility());
        RecyclerView.ViewHolder large = holder(2);
        assertTrue(large instanceof LargeImageHolder);
        assertEquals("江边步道全线贯通", text(large, R.id.news_describe));
        RecyclerView.ViewHolder video = holder(3);
        assertTrue(video instanceof VideoItemHolder);
        assertEquals("1.2W | 02:05", text(video, R.id.video_duration));
    }
}
