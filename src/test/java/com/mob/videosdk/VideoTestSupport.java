package com.mob.videosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server with the SDK pointed at it, and runs init as an app does. */
public class VideoTestSupport {
    public static StandInServer startServer() throws IOException {
        StandInServer server = new StandInServer().start();
        // The SDK reads its server URL from this property, and it stays set for later tests until
        // a test clears it.
        System.setProperty("videosdk.server", server.url());
        return server;
    }

    /** Idles the main looper until done, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails after 10 s instead
            // of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** init then initWithCallbacks with the app id; true when the success callback ran. */
    public static boolean init(VideoSdk sdk, String appId) throws InterruptedException {
        // Put back to 0 so that init runs again on an instance that an earlier test already
        // initialised.
        sdk.initState = 0;
        sdk.init(RuntimeEnvironment.getApplication(), new VideoConfig.Builder().appId(appId).userId("u1").build(), null);
        AtomicReference<Boolean> result = new AtomicReference<>();
        sdk.initWithCallbacks(RuntimeEnvironment.getApplication(), () -> result.set(true), () -> result.set(false));
        // The result stays null until either callback runs, so the unboxing on return cannot meet
        // null.
        await(() -> result.get() != null);
        return result.get();
    }
}
