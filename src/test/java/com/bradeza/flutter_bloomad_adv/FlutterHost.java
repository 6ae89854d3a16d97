package com.bradeza.flutter_bloomad_adv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duoyou.ad.openapi.DyAdApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import standin.StandInServer;

/**
 * The plugin's start. Flutter, which loads the plugin, cannot run here: this host does its part
 * and no more. It starts the stand-in server and points the SDKs at it, attaches the plugin as
 * Flutter does, sends the Dart calls of -Dcalls ("method key=value ...;method ..."), runs each
 * screen they open for at most -Dseconds as a user would (granting the permissions asked; on the
 * video feed, swiping to the next item every 10 s; then the close button), prints each answer and
 * each call the plugin sends to Dart, and saves a PNG of each screen under target/host. Run by the
 * README command; FlutterBloomadAdvPluginTest uses its parts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterHost {
    static final Object NOT_IMPLEMENTED = "notImplemented";
    static boolean print;
    /** When the screen in use opened (clock ms), or 0. */
    private static long openedAt;
    static StandInServer server;
    static Activity host;
    static BinaryMessenger messenger;
    /** The calls the plugin sent to Dart, as method(arguments). */
    static final List<String> toDart = new ArrayList<>();

    /** What Flutter does when the app starts: the engine, and the plugin attached to it and to the app's activity. */
    static void start() throws IOException {
        // Animation frames come with the clock.
        ShadowChoreographer.setPaused(true);
        // The device's id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        // The SDKs read these properties, so they are set before the plugin is attached; the news
        // routes sit under /news on the same server.
        server = new StandInServer().start();
        System.setProperty("videosdk.server", server.url());
        System.setProperty("newssdk.server", server.url() + "/news");
        FlutterEngine engine = new FlutterEngine();
        messenger = engine.getDartExecutor();
        // The list is static, so it is cleared in case start() runs more than once in one JVM.
        toDart.clear();
        // This is the channel the plugin uses to call Dart, not the one call() sends on; each call
        // on it is recorded.
        messenger.setDartHandler("plugins.bradeza.flutter/flutter_bloomad_adv", (call, result) -> {
            toDart.add(call.method + "(" + call.arguments + ")");
            // openedAt is 0 when no screen is in use; otherwise the delay is shown in seconds,
            // e.g. 2500 ms gives "2.5 s".
            log("to Dart: " + toDart.get(toDart.size() - 1) + (openedAt == 0 ? ""
                    : String.format(" (%.1f s after the screen opened)", (SystemClock.uptimeMillis() - openedAt) / 1000.0)));
        });
        // The activity exists before the plugin is attached to it, as it does in Flutter: engine
        // first, then activity.
        host = Robolectric.setupActivity(Activity.class);
        FlutterBloomadAdvPlugin plugin = new FlutterBloomadAdvPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        plugin.onAttachedToActivity(new ActivityPluginBinding(host));
    }

    /** Sends a Dart call on the plugin's channel; its answer is added to the list returned. */
    static List<Object> call(String method, Map<String, Object> arguments) {
        log(method + " " + arguments);
        List<Object> answer = new ArrayList<>();
        // The answer comes through this Result, now or later; until then the list stays empty, and
        // run() polls it with isEmpty().
        messenger.fromDart("flutter_bloomad_adv", new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                answer.add(result);
                log(method + " answered " + result);
            }

            public void error(String code, String message, Object details) {
                // Errors are kept as "error CODE", so a list entry alone cannot tell them from a
                // success that answered the same text.
                answer.add("error " + code);
                log(method + " answered error " + code + " " + message);
            }

            public void notImplemented() {
                answer.add(NOT_IMPLEMENTED);
                log(method + " answered notImplemented");
            }
        });
        // The list may still be empty here if the plugin answers later.
        return answer;
    }

    /** The screen the last call started, created and shown; null when it started none. */
    static ActivityController<? extends Activity> opened() throws ClassNotFoundException {
        // Each call consumes one started intent, so a screen is returned once only.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Skips the system's permission dialogs (no component) that screens started before.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        log("opened " + intent.getComponent().getShortClassName());
        // The screen is built with the intent that started it, so it sees its extras; setup()
        // takes it to resumed.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    /** 100 ms of the clock on the main looper; the user grants what the screen asks for. */
    static void step(Activity screen) throws InterruptedException {
        // This moves the main looper's clock by 100 ms and runs what falls due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Lets the stand-in server's threads answer.
        Thread.sleep(2);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The last request is reported again on every step, so only a new request is answered.
        if (asked != null && !asked.equals(granted)) {
            granted = asked;
            log("user grants " + Arrays.toString(asked.requestedPermissions));
            // Permissions are granted in the app first, so a check made from the callback sees
            // them granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
    }

    /**
     * This is shared across screens, so a request from a later screen differs from it and is
     * answered.
     */
    private static ShadowActivity.PermissionsRequest granted;

    /** Draws the screen's window into target/host/NAME.png. */
    static void png(Activity screen, String name) throws IOException {
        if (!print) {
            return;
        }
        View decor = screen.getWindow().getDecorView();
        // createBitmap throws when width or height is 0, so this is called only after the window
        // has been laid out (at 2 s).
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/host", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("saved " + file);
    }

    /**
     * Runs a screen for at most ms of the clock as a user would, with a PNG at 2 s; on the video
     * feed the user swipes to the next item every 10 s.
     */
    static void use(ActivityController<? extends Activity> controller, long ms, String name) throws Exception {
        Activity screen = controller.get();
        // From here on, lines sent to Dart carry the time since the screen opened.
        openedAt = SystemClock.uptimeMillis();
        // The loop takes steps of 100 ms and stops early once the screen finishes. With ms =
        // 100000 that is up to 1000 steps; with less than 2000 ms no PNG is saved.
        for (long t = 100; t <= ms && !screen.isFinishing(); t += 100) {
            step(screen);
            if (t == 2000) {
                png(screen, name);
            }
            // This runs at t = 10000, 20000, and so on.
            if (screen instanceof VideoActivity && t % 10_000 == 0) {
                // From the loading row at the end the user swipes back, and the next page loads.
                RecyclerView feed = screen.findViewById(com.mob.videosdk.R.id.recycler);
                int item = ((LinearLayoutManager) feed.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // With 6 rows, first item 5 (the last) scrolls to 4; first item 2 scrolls to 3.
                feed.smoothScrollToPosition(item == feed.getAdapter().getItemCount() - 1 ? item - 1 : item + 1);
            }
        }
    }

    /** The user closes the screen by its close button if it is still open; it is destroyed. */
    static void close(ActivityController<? extends Activity> controller, String name) {
        Activity screen = controller.get();
        // This is reset before closing, so later lines sent to Dart carry no timing.
        openedAt = 0;
        if (!screen.isFinishing()) {
            // The id depends on the kind of screen; when the layout lacks it, finish() is used
            // instead.
            View close = screen.findViewById(screen instanceof VideoActivity ? R.id.imagebutton : R.id.imageNewbutton);
            log("user closes " + name);
            if (close != null) {
                close.performClick();
            } else {
                screen.finish();
            }
        }
        // The lifecycle is run to destroy even when the screen finished itself, so it is gone
        // before the next call.
        controller.pause().stop().destroy();
        log("closed " + name);
    }

    private static void log(String line) {
        if (print) {
            System.out.println("[host] " + line);
        }
    }

    /**
     * This is taken before and after each call, so DyAdApi is logged only when it changed.
     */
    private static String dyAdApi() {
        DyAdApi api = DyAdApi.getDyAdApi();
        return "oaid=" + api.oaid + " mediaId=" + api.mediaId + " appSecret=" + api.appSecret + " userId=" + api.userId;
    }

    @Test
    public void run() throws Exception {
        print = true;
        // The default of 100 s gives 100000 ms.
        long ms = 1000 * Long.getLong("seconds", 100);
        start();
        String[] calls = System.getProperty("calls", "getPlatformVersion").split(";");
        for (int n = 0; n < calls.length; n++) {
            // words[0] is the method; runs of spaces are a single separator.
            String[] words = calls[n].trim().split(" +");
            Map<String, Object> arguments = new LinkedHashMap<>();
            for (int i = 1; i < words.length; i++) {
                // With a limit of 2, "a=b=c" gives key a and value "b=c"; a word with no '=' gets
                // "".
                String[] pair = words[i].split("=", 2);
                arguments.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            // Requests received before this call are left out of its summary.
            int requests = server.received.size();
            String game = dyAdApi();
            List<Object> answer = call(words[0], arguments);
            ActivityController<? extends Activity> screen = opened();
            // For example, "1-getPlatformVersion", extended with the screen's class name when
            // there is one.
            String name = (n + 1) + "-" + words[0];
            if (screen != null) {
                name += "-" + screen.get().getClass().getSimpleName();
                use(screen, ms, name);
                close(screen, name);
            } else {
                // No screen: the looper runs for 0.5 s and until the call is answered, for at
                // most 5 s; what the call shows over the app's activity is saved.
                for (long t = 100; t <= Math.min(ms, 5000) && (answer.isEmpty() || t <= 500); t += 100) {
                    step(host);
                    // A PNG is saved only when something was added over the app's content; t
                    // reaches 2000 only for a slow or missing answer.
                    if (t == 2000 && ((ViewGroup) host.findViewById(android.R.id.content)).getChildCount() > 0) {
                        png(host, name + "-host");
                    }
                }
            }
            if (answer.isEmpty()) {
                log(words[0] + " not answered");
            }
            Map<String, Integer> paths = new TreeMap<>();
            for (StandInServer.Received r : server.received.subList(requests, server.received.size())) {
                // The query is dropped, so one path asked with different queries is counted once;
                // the TreeMap sorts the lines.
                paths.merge(r.method + " " + r.uri.split("\\?")[0], 1, Integer::sum);
            }
            paths.forEach((path, count) -> log("stand-in server got " + path + (count > 1 ? " x" + count : "")));
            if (!game.equals(dyAdApi())) {
                log("DyAdApi now has " + dyAdApi());
            }
        }
        server.stop();
    }
}
