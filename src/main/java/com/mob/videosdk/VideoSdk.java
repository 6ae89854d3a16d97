/*
 * Singleton that starts the video SDK. init checks its arguments, lets manifest meta-data override
 * the test flag, and runs native API setup. It then configures reporting, the image loader and the
 * IJK-backed player, and finally fetches remote VideoParams. A successful server answer is cached
 * in preferences under a key built from app id and SDK version; any server miss or request failure
 * falls back to that cache. initState and initListeners let callers that arrive during a load
 * queue behind one fetch and all hear its result. Once params load, later calls succeed at once;
 * after a failure the next call fetches again.
 */
package com.mob.videosdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.mob.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import video.cache.MemoryCache;
import video.core.ApiConfig;
import video.core.DataReporter;
import video.image.ImageLoader;
import video.image.config.ImageConfigBuilder;
import video.json.JsonParser;
import video.log.Logger;
import video.model.ApiResponse;
import video.model.ConfigParam;
import video.model.VideoParams;
import video.net.HttpResponse;
import video.net.RequestBuilder;
import video.net.RequestContext;
import video.net.RequestParams;
import video.net.ResponseCallback;
import video.queue.QueueType;
import video.util.AppInfoUtil;
import video.util.Checks;
import video.util.HttpClient;
import video.util.PrefsUtil;

public class VideoSdk {
    public VideoConfig config;
    /**
     * Starts at FAILED, so the first initWithListener call always begins a fetch.
     */
    public int initState = INIT_STATE_FAILED;
    /**
     * Listeners waiting on the fetch in progress; they are drained and notified when it completes.
     */
    public List<InitListener> initListeners = new ArrayList<>();
    /**
     * Cleared only when native setup throws UnsatisfiedLinkError; initWithCallbacks then refuses
     * to start a load.
     */
    public boolean supported = true;

    public boolean initialized;

    /**
     * The single shared instance lives in InstanceHolder and is created when that holder class is
     * first initialized.
     */
    public static VideoSdk getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 获取VideoSdk 配置。
     */
    public VideoConfig getConfig() {
        // Fails with this message if init has not yet assigned a config.
        Checks.check(config != null, "VideoSdk is not initialized");
        return config;
    }

    /**
     * AdSdk 当前是否可用。
     */
    public boolean hasAd() {
        // Catching Throwable also covers the ad SDK classes being absent at runtime, for example a
        // NoClassDefFoundError. In every failure case the method returns false.
        boolean hasAd = false;
        try {
            AdSdk sdk = AdSdk.getInstance();
            hasAd = sdk.isWorking();
            if (!hasAd) {
                Logger.warn("videosdk", "AdSdk is not initialized");
            }
        } catch (Throwable t) {
            Logger.warn("videosdk", "AdSdk is not found");
        }
        return hasAd;
    }

    /**
     * 初始化 VideoSdk。
     *
     * @param context  应用上下文。
     * @param config   VideoSdk 配置对象。
     * @param listener VideoSdk 初始化回调监听器。
     */
    public void init(Context context, VideoConfig config, InitListener listener) {
        Checks.checkNotNull(context, "context");
        Checks.checkNotNull(config, "config");

        // Logging is configured first, so the messages logged later in init follow the chosen
        // level.
        Logger.setLevel(config.isDebug() ? Log.DEBUG : Log.ERROR);

        // Parts set up below receive the application-wide context rather than whatever context the
        // caller passed.
        context = context.getApplicationContext();
        // Must run before the config is stored and handed to native setup, so that they see the
        // final test flag.
        applyTestFlag(context, config);
        this.config = config;
        try {
            // The error log on this path asks for a real device. config stays assigned but
            // initialized stays false, and the listener gets onFailure.
            ApiConfig.getInstance().init(context, this.config);
        } catch (UnsatisfiedLinkError e) {
            Logger.error("videosdk", "请用真机运行");
            supported = false;
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // Set after native setup, so isWorking stays false when init returns early as unsupported.
        initialized = true;
        // Order matters: initImageLoader and initVideoPlayer read this.config, so it must already
        // be assigned. The params fetch in initWithListener is asynchronous, so reportInstall runs
        // without waiting for it.
        DataReporter.getInstance().setConfig(this.config);
        initImageLoader(context);
        initVideoPlayer();
        initWithListener(context, listener);
        DataReporter.getInstance().reportInstall(context);
    }

    /**
     * VideoSdk 是否可用。
     */
    public boolean isWorking() {
        // Reports that init got past native setup, not that params loaded.
        return initialized;
    }

    /**
     * 设置用户 ID。
     *
     * @param userId 用户 ID。
     */
    public void setUserId(String userId) {
        // Updates the user id on the shared config object that init stored.
        Checks.check(config != null, "VideoSdk is not initialized");
        config.setUserId(userId);
    }

    /**
     * Callbacks for playback events on the video at a given list position.
     */
    public interface VideoListener {
        /**
         * 页面展示回调。
         *
         * @param videoId  视频 ID。
         * @param position 当前位置。
         */
        void onVideoShow(String videoId, int position);

        /**
         * 视频开始播放回调。
         *
         * @param videoId  视频 ID。
         * @param position 当前位置。
         */
        void onVideoStart(String videoId, int position);

        /**
         * 视频播放暂停回调。
         *
         * @param videoId  视频 ID。
         * @param position 当前位置。
         */
        void onVideoPause(String videoId, int position);

        /**
         * 视频从暂停到播放回调。
         *
         * @param videoId  视频 ID。
         * @param position 当前位置。
         */
        void onVideoResume(String videoId, int position);

        /**
         * 视频播放错误回调。
         *
         * @param videoId  视频 ID。
         * @param position 当前位置。
         */
        void onVideoError(String videoId, int position);

        /**
         * 视频播放完成回调。
         *
         * @param videoId  视频 ID。
         * @param position 当前位置。
         */
        void onVideoComplete(String videoId, int position);
    }

    public interface ProgressListener {
        /**
         * 视频播放进度更新。
         *
         * @param videoId    视频 ID。
         * @param position   当前播放位置。
         * @param duration   视频总时长。
         * @param percentage 播放百分比。
         */
        void onProgressUpdate(String videoId, int position, int duration, int percentage);
    }

    public interface InitListener {
        /**
         * 初始化成功回调。
         */
        void onSuccess();

        /**
         * 初始化失败回调。
         */
        void onFailure();
    }

    public interface OnLikeClickListener {
        /**
         * 视频点赞回调。
         *
         * @param videoId   视频 ID。
         * @param position  当前位置。
         * @param choseLike 是否为喜欢（true：点赞，false：取消点赞）。
         * @return 是否为播放器响应动画与交互
         */
        boolean onLikeClick(String videoId, int position, boolean choseLike);
    }

    public interface OnShareClickListener {
        /**
         * 视频分享回调。
         *
         * @param videoId     视频 ID。
         * @param position    当前位置。
         * @param videoUrl    视频链接。
         * @param videoTitle  视频标题。
         * @param videoIntro  视频简介。
         * @return 是否为播放器响应动画与交互
         */
        boolean onShareClick(String videoId, int position, String videoUrl, String videoTitle, String videoIntro);
    }

    public static int getVersionCode() {
        return 18;
    }

    public static String getVersionName() {
        return "2.0.4";
    }

    /**
     * Holds the eagerly created shared instance that getInstance returns.
     */
    public static class InstanceHolder {
        public static VideoSdk get() {
            return instance;
        }

        public static VideoSdk instance = new VideoSdk();
    }

    public VideoSdk() {
    }

    /**
     * A boolean VIDEO_SDK_TEST entry in the app's manifest meta-data overrides the config's test
     * flag. If the key is absent, the current value is kept as the default; if there is no
     * meta-data bundle, nothing changes.
     */
    public final void applyTestFlag(Context context, VideoConfig config) {
        Bundle data = AppInfoUtil.getMetaData(context);
        if (data != null) {
            config.setTest(data.getBoolean("VIDEO_SDK_TEST", config.isTest()));
        }
    }

    public final void initImageLoader(Context context) {
        // Three loader threads, a 50 * 1024 * 1024 = 52,428,800 byte disk cache, and a LIFO
        // request queue. Logging is enabled only in debug mode.
        int threadPoolSize = 3;
        ImageConfigBuilder builder = new ImageConfigBuilder(context);
        builder.setThreadPoolSize(threadPoolSize)
                .setDefaults()
                .setMemoryCache(new MemoryCache())
                .setDiskCacheSize(50 * 1024 * 1024)
                .setQueueOrder(QueueType.LIFO);
        if (config.isDebug()) {
            builder.enableLogging();
        }
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * Sets the global player configuration: log output follows the debug flag, mobile-network
     * playback follows the config, and the IJK factory creates the players. It reads this.config,
     * so it is only valid after init has assigned it.
     */
    public final void initVideoPlayer() {
        VideoViewConfig videoViewConfig = VideoViewConfig.newBuilder()
                .setLogEnabled(config.isDebug())
                .setPlayOnMobileNetwork(config.isPlayOnMobileNetwork())
                .setPlayerFactory(IjkPlayerFactory.create())
                .build();
        VideoViewManager.setConfig(videoViewConfig);
    }

    /**
     * Receives null when neither the server nor the local cache yields params.
     */
    public interface ParamsCallback {
        void onParamsLoaded(VideoParams params);
    }


    public final void cacheParams(Context context, String appId, String appVersion, VideoParams params) {
        // The key combines app id and version, e.g. "VideoParams-X-2.0.4(18)" for app id X. A
        // different version string therefore never reads an older entry.
        String key = "VideoParams-" + appId + "-" + appVersion;
        String json = new JsonParser().toJson(params);
        PrefsUtil.putString(context, key, json);
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when parsing fails.
     * A parse failure is logged, not thrown.
     */
    public final VideoParams loadCachedParams(Context context, String appId, String appVersion) {
        String key = "VideoParams-" + appId + "-" + appVersion;
        String json = PrefsUtil.getString(context, key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        try {
            return parser.fromJson(json, VideoParams.class);
        } catch (Exception e) {
            Logger.error("videosdk", "parse json error: " + e.getMessage());
        }
        return null;
    }

    public final void fetchParams(Context context, String appId, String appVersion, ParamsCallback callback) {
        String secondaryDomain = ApiConfig.getInstance().getSecondaryDomain();
        // The config endpoint sits under the secondary domain from ApiConfig, with the app id in
        // the path.
        String url = secondaryDomain + "/config/" + appId + "/getConfigs/cache";
        // The same code is sent in paramCodes and then used as the key into the response data map.
        int entityCode = 610300;

        RequestParams params = new RequestParams();
        params.put("appId", appId);
        params.put("appVersion", appVersion);
        params.put("configVersion", "0");
        params.put("osType", "android");
        params.put("paramCodes", String.valueOf(entityCode));

        RequestBuilder client = HttpClient.getClient();
        client.request(url, params, new ResponseCallback<ApiResponse<Map<Integer, List<ConfigParam<VideoParams>>>>>(context.getMainLooper()) {
            @Override
            @SuppressWarnings({"unchecked"})
            public void onResponse(RequestContext requestContext, HttpResponse<ApiResponse<Map<Integer, List<ConfigParam<VideoParams>>>>> response) {
                // Stays null on a non-success HTTP status, a null body, a nonzero errCode, null
                // data, or an empty list for the code. Otherwise only the first list entry's value
                // is used.
                VideoParams fetched = null;
                if (!response.isSuccessful()) {
                    Logger.debug("videosdk", "loadParams: code=" + response.code());
                } else {
                    ApiResponse<Map<Integer, List<ConfigParam<VideoParams>>>> body = response.body();
                    if (body == null) {
                        Logger.debug("videosdk", "loadParams: body=null");
                    } else if (body.getErrCode() != 0) {
                        Logger.debug("videosdk", "loadParams: errCode=" + body.getErrCode() + " errMsg=" + body.getErrMsg());
                    } else {
                        Map<Integer, List<ConfigParam<VideoParams>>> data = body.getData();
                        if (data == null) {
                            Logger.debug("videosdk", "loadParams: data=null");
                        } else {
                            List<ConfigParam<VideoParams>> list = data.get(entityCode);
                            if (list == null || list.isEmpty()) {
                                Logger.debug("videosdk", "loadParams: empty");
                            } else {
                                fetched = list.get(0).getParamValue();
                            }
                        }
                    }
                }

                // Fall back to the last cached params when the server gives none
                if (fetched != null) {
                    // Only a fresh server value overwrites the cache; a miss leaves the previous
                    // cached entry in place.
                    cacheParams(context, appId, appVersion, fetched);
                } else {
                    fetched = loadCachedParams(context, appId, appVersion);
                }
                callback.onParamsLoaded(fetched);
            }

            @Override
            public void onFailure(RequestContext requestContext, Throwable throwable) {
                // A canceled request invokes no callback at all. initState then stays LOADING and
                // queued listeners are not notified.
                if (!requestContext.isCanceled()) {
                    Logger.debug("videosdk", "loadParams: " + throwable.getMessage());
                    VideoParams params = loadCachedParams(context, appId, appVersion);
                    callback.onParamsLoaded(params);
                }
            }
        });
    }

    /**
     * States of the params load that initWithListener moves through.
     */
    private static final int INIT_STATE_FAILED      = 0;
    private static final int INIT_STATE_LOADING     = 1;
    private static final int INIT_STATE_INITIALIZED = 2;

    /**
     * If params already loaded, success is reported at once with no request. Otherwise the
     * listener joins the queue, and a fetch starts only if none is running. Example: two calls
     * during one load queue both listeners, make one request, and both are notified together.
     */
    public final void initWithListener(Context context, InitListener listener) {
        if (INIT_STATE_INITIALIZED == initState) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        if (listener != null) {
            initListeners.add(listener);
        }
        if (INIT_STATE_LOADING == initState) {
            return;
        }
        initState = INIT_STATE_LOADING;

        // The version string is a literal matching getVersionName and getVersionCode. It is also
        // part of the cache key.
        fetchParams(context, config.getAppId(), "2.0.4(18)", new ParamsCallback() {
            @Override
            public void onParamsLoaded(VideoParams params) {
                // Cleared before notifying so each listener fires once per load, and a listener
                // that calls init again is queued for the next load.
                List<InitListener> listeners = new ArrayList<>(initListeners);
                initListeners.clear();
                // A null result sets FAILED, so the next initWithListener call starts a new fetch.
                if (params != null) {
                    config.setParams(params);
                    initState = INIT_STATE_INITIALIZED;
                    for (InitListener listener : listeners) {
                        listener.onSuccess();
                    }
                } else {
                    initState = INIT_STATE_FAILED;
                    for (InitListener listener : listeners) {
                        listener.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Reloads params after init, adapting plain Runnables to InitListener; either callback may be
     * null. If native setup failed, it only logs and neither callback runs.
     */
    public void initWithCallbacks(Context context, final Runnable successCallback, final Runnable failureCallback) {
        Checks.check(config != null, "VideoSdk is not initialized");
        if (!supported) {
            Logger.error("videosdk", "请用真机运行");
            return;
        }

        context = context.getApplicationContext();
        initWithListener(context, new InitListener() {
            @Override
            public void onSuccess() {
                if (successCallback != null) {
                    successCallback.run();
                }
            }

            @Override
            public void onFailure() {
                // The error log reports that fetching the config failed, before the caller's
                // failure callback runs.
                Logger.error("videosdk", "拉取配置失败");
                if (failureCallback != null) {
                    failureCallback.run();
                }
            }
        });
    }
}
