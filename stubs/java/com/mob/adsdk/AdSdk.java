// Stand-in for the outside ad SDK. It serves no real ads: every ad is a plain "Ad" placeholder
// view, and the callers' listeners are answered on the main looper. Before init, loads answer
// onError (with a null unit id, the whole load failed). Splash, interstitial and reward ads show
// the placeholder for SHOW_MILLIS, then end; tapping a placeholder reports a click.
package com.mob.adsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Ad SDK entry point (stand-in). */
public final class AdSdk {
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final long SHOW_MILLIS = 3000;

    private static final AdSdk INSTANCE = new AdSdk();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AdConfig config;
    private String userId;
    private int drawAds;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config, final InitListener listener) {
        this.config = config;
        if (listener != null) {
            main.post(listener::onSuccess);
        }
    }

    public boolean isWorking() {
        return config != null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadSplashAd(Activity activity, final String unitId, final ViewGroup container, int timeoutMillis,
                             final SplashAdListener l) {
        if (failIfIdle(() -> l.onError(null, ERROR_NOT_INITIALIZED, "ad sdk not initialized"))) {
            return;
        }
        main.post(() -> {
            l.onAdLoad(unitId);
            show(container, () -> l.onAdShow(unitId), () -> l.onAdClick(unitId), () -> l.onAdDismiss(unitId));
        });
    }

    public void loadRewardVideoAd(final Activity activity, final String unitId, boolean fullScreen,
                                  final RewardVideoAdListener l) {
        if (failIfIdle(() -> l.onError(null, ERROR_NOT_INITIALIZED, "ad sdk not initialized"))) {
            return;
        }
        main.post(() -> {
            l.onAdLoad(unitId);
            l.onVideoCached(unitId);
            show(activity.findViewById(android.R.id.content), () -> l.onAdShow(unitId), () -> l.onAdClick(unitId), () -> {
                l.onReward(unitId);
                l.onVideoComplete(unitId);
                l.onAdClose(unitId);
            });
        });
    }

    public void loadInterstitialAd(final Activity activity, final String unitId, float expectWidthDp,
                                   final InterstitialAdListener l) {
        if (failIfIdle(() -> l.onError(null, ERROR_NOT_INITIALIZED, "ad sdk not initialized"))) {
            return;
        }
        main.post(() -> {
            l.onAdLoad(unitId);
            show(activity.findViewById(android.R.id.content), () -> l.onAdShow(unitId), () -> l.onAdClick(unitId),
                    () -> l.onAdClose(unitId));
        });
    }

    public void loadNativeExpressAd(Activity activity, final String unitId, float expectWidthDp, final int count,
                                    final NativeExpressAdListener l) {
        if (failIfIdle(() -> l.onError(null, ERROR_NOT_INITIALIZED, "ad sdk not initialized"))) {
            return;
        }
        main.post(() -> {
            List<NativeExpressAd> ads = new ArrayList<NativeExpressAd>();
            for (int i = 0; i < count; i++) {
                ads.add(new Placeholder(unitId, () -> l.onAdShow(unitId), () -> l.onAdClick(unitId)));
            }
            l.onAdLoad(ads);
        });
    }

    public void loadDrawVideoAd(Activity activity, final String unitId, final int count, final DrawVideoAdListener l) {
        if (failIfIdle(() -> l.onError(null, ERROR_NOT_INITIALIZED, "ad sdk not initialized"))) {
            return;
        }
        main.post(() -> {
            List<DrawVideoAd> ads = new ArrayList<DrawVideoAd>();
            for (int i = 0; i < count; i++) {
                final String id = unitId + "-" + ++drawAds;
                ads.add(new Placeholder(id, () -> l.onAdShow(id), () -> l.onAdClick(id)));
            }
            l.onAdLoad(ads);
        });
    }

    public void loadDrawVideoEntry(Activity activity, final String unitId, final DrawVideoEntryListener l) {
        if (failIfIdle(() -> l.onError(null, ERROR_NOT_INITIALIZED, "ad sdk not initialized"))) {
            return;
        }
        main.post(() -> l.onLoad(unitId, new DrawVideoEntry() {
        }));
    }

    private boolean failIfIdle(Runnable error) {
        if (isWorking()) {
            return false;
        }
        main.post(error);
        return true;
    }

    /** Shows a placeholder in parent for SHOW_MILLIS, then removes it and runs onEnd. */
    private void show(final ViewGroup parent, Runnable onShow, Runnable onClick, final Runnable onEnd) {
        final View view = placeholderView(parent.getContext(), onClick);
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onShow.run();
        main.postDelayed(() -> {
            parent.removeView(view);
            onEnd.run();
        }, SHOW_MILLIS);
    }

    private static View placeholderView(Context context, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setPadding(32, 32, 32, 32);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /** A native express or draw-video ad: a placeholder view rendered into the caller's container. */
    private final class Placeholder implements NativeExpressAd, DrawVideoAd {
        private final Runnable onShow;
        private final Runnable onClick;
        private final String id;
        private View view;

        Placeholder(String id, Runnable onShow, Runnable onClick) {
            this.id = id;
            this.onShow = onShow;
            this.onClick = onClick;
        }

        @Override
        public void render(ViewGroup container) {
            destroy();
            view = placeholderView(container.getContext(), onClick);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            main.post(onShow);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void destroy() {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }

    public interface InitListener {
        void onSuccess();
    }

    public interface NativeExpressAd {
        void render(ViewGroup container);

        void destroy();
    }

    public interface DrawVideoAd {
        String getId();

        void render(ViewGroup container);

        void destroy();
    }

    public interface DrawVideoEntry {
    }

    public interface SplashAdListener {
        void onAdLoad(String unitId);

        void onAdShow(String unitId);

        void onAdClick(String unitId);

        void onAdDismiss(String unitId);

        void onError(String unitId, int code, String message);
    }

    public interface RewardVideoAdListener {
        void onAdLoad(String unitId);

        void onVideoCached(String unitId);

        void onAdShow(String unitId);

        void onReward(String unitId);

        void onAdClick(String unitId);

        void onVideoComplete(String unitId);

        void onAdClose(String unitId);

        void onError(String unitId, int code, String message);
    }

    public interface InterstitialAdListener {
        void onAdLoad(String unitId);

        void onError(String unitId, int code, String message);

        void onAdShow(String unitId);

        void onAdClick(String unitId);

        void onAdClose(String unitId);
    }

    public interface NativeExpressAdListener {
        void onAdLoad(List<NativeExpressAd> ads);

        void onError(String unitId, int code, String message);

        void onAdShow(String unitId);

        void onAdClick(String unitId);

        void onAdClose(String unitId);
    }

    public interface DrawVideoAdListener {
        void onAdLoad(List<DrawVideoAd> ads);

        void onError(String unitId, int code, String message);

        void onAdShow(String id);

        void onAdClick(String id);

        void onVideoStart(String id);

        void onVideoPause(String id);

        void onVideoResume(String id);

        void onVideoComplete(String id);
    }

    public interface DrawVideoEntryListener {
        void onLoad(String unitId, DrawVideoEntry entry);

        void onError(String unitId, int code, String message);

        void onClick(String unitId, int position);
    }
}
