/*
 * Checks that ImageLoader fetches an image URL from a local StandInServer and sets a drawable on
 * an ImageView once VideoSdk is initialised for "demo". The server is stopped in finally, even if
 * init or the wait fails.
 */
package video.image;

import static com.mob.videosdk.VideoTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.mob.videosdk.VideoSdk;
import com.mob.videosdk.VideoTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void urlLoadsIntoImageView() throws Exception {
        StandInServer server = VideoTestSupport.startServer();
        try {
            assertTrue(VideoTestSupport.init(VideoSdk.getInstance(), "demo"));
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoader.getInstance().load(server.url() + "/files/video/cover.png", view);
            await(() -> view.getDrawable() != null);
        } finally {
            server.stop();
        }
    }
}
