/*
 * Loads images from a local test server through ImageLoader and ImageDisplay and checks where they
 * end up. A loaded image is stored on disk under the URL's MD5 name. A second display comes from
 * memory without another request. A failed load shows the default color. setUp rebuilds the image
 * engine for each test so one test's caches and settings don't carry over, and await pumps the
 * main looper because results are posted there.
 */
package news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.mob.newssdk.utils.AppContext;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import news.hash.Md5Hasher;
import news.image.ImageLoader;
import news.image.ImageLoaderEngine;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDisplayTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AtomicInteger drawablesSet = new AtomicInteger();
    /**
     * Counts every drawable set on the view, which the failure test waits on.
     */
    private final ImageView view = new ImageView(context) {
        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            drawablesSet.incrementAndGet();
        }
    };
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        AppContext.init(context);
        // Destroying an engine left from an earlier test lets initImageLoader apply a fresh
        // config.
        if (ImageLoaderEngine.getInstance().isInited()) {
            ImageLoaderEngine.getInstance().destroy();
        }
        ImageLoaderConfig.initImageLoader(context);
    }

    @After
    public void tearDown() {
        ImageLoaderEngine.getInstance().destroy();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds of wall time, pumping the main looper every 10 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loadPutsImageInViewAndOnDiskUnderMd5Name() throws Exception {
        String url = server.url() + "/files/video/cover.png";
        ImageLoader.load(view, url);
        await(() -> view.getDrawable() != null);
        // the disk cache stores entry 0 of a key in the file key + "0"
        assertEquals(new Md5Hasher().hash(url) + "0", ImageLoaderEngine.getInstance().getDiskCache().get(url).getName());
    }

    @Test
    public void secondDisplayIsServedFromMemoryRounded() throws Exception {
        String url = server.url() + "/files/video/cover.png";
        ImageDisplay.displayImage(view, url);
        await(() -> view.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // Counts the requests so far, since the second display must add none.
        int requests = server.received.size();
        ImageView second = new ImageView(context);
        ImageDisplay.displayImage(second, url);
        // This is checked right after the call with no waiting, so the memory hit must be served
        // synchronously and rounded like the first display.
        assertTrue(second.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertEquals(requests, server.received.size());
    }

    @Test
    public void failedLoadShowsDefaultColor() throws Exception {
        ImageLoaderConfig.setDefaultColor(0xFF123456);
        ImageDisplay.displayImage(view, server.url() + "/files/none.png");
        // The view gets two drawables, and the second must be the default color, set after the
        // server has seen the request for the missing file.
        await(() -> drawablesSet.get() == 2);
        assertNotNull(server.receivedAt("/files/none.png").get(0));
        assertEquals(0xFF123456, ((ColorDrawable) view.getDrawable()).getColor());
    }
}
