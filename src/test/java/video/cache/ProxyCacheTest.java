/*
 * Checks, under Robolectric, that ProxyCache serves a video through its proxy URL with exactly the
 * bytes of the file the local StandInServer hands out. It also checks that a preload followed by
 * two proxied reads makes only one request upstream. The cache and the server are shut down in
 * finally, so a failed assertion leaves neither running.
 */
package video.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyCacheTest {
    @Test
    public void proxyUrlServesVideoFetchedOnceWithPreload() throws Exception {
        StandInServer server = new StandInServer().start();
        ProxyCache cache = ProxyCache.get(RuntimeEnvironment.getApplication());
        try {
            String url = server.url() + "/files/video/v2.mp4";
            byte[] video = Files.readAllBytes(Paths.get("stubs/data/files/video/v2.mp4"));
            // Preloading and then reading twice must still add up to the single request to the
            // server that is counted below.
            cache.preload(url, 0);
            assertArrayEquals(video, read(cache.getProxyUrl(url)));
            assertArrayEquals(video, read(cache.getProxyUrl(url)));
            assertEquals(1, server.receivedAt("/files/video/v2.mp4").size());
        } finally {
            cache.release();
            server.stop();
        }
    }

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop copies until read returns -1 at the end of the stream; try-with-resources
            // then closes the connection.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
