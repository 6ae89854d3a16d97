/*
 * Acts as the single entry point for the news feature. init stores the application context and
 * config, sets up server URLs, reporting and helper libraries, then starts one remote config load.
 * whenInitialized keeps waiting InitListener callbacks in initListeners and uses initState so only
 * one load runs at a time. requestParams fetches the params over HTTP and, when that fails, falls
 * back to a copy cached through PrefsUtils and keyed by app id and version. checkInit lets later
 * callers wait for that same load, and a failed load resets the state so the next call retries.
 */
package com.mob.newssdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.mob.adsdk.AdSdk;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.AppInfo;
import com.mob.newssdk.utils.AreaLocator;
import com.mob.newssdk.utils.Checks;
import com.mob.newssdk.utils.HttpClient;
import com.mob.newssdk.utils.Preloader;
import com.mob.newssdk.utils.PrefsUtils;
import com.mob.newssdk.utils.UtilsInit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import news.http.HttpResponse;
import news.http.Request;
import news.http.RequestParams;
import news.http.ResponseCallback;
import news.json.JsonParser;
import news.log.Logger;
import news.model.AppConfig;
import news.model.ConfigParam;
import news.model.Response;
import news.service.ServiceLocator;
import news.support.SupportInit;
import news.support.SupportManager;

public class NewsSdk {
	private AdListener adListener;
	private NewsConfig config;
	private ReadingCountdownConfig countdownConfig;
	private Context appContext;
	/**
	 * Starts true and becomes false only when ServerUrls.init throws UnsatisfiedLinkError; after
	 * that, init skips reporting and the config load, and checkInit returns without running its
	 * callback.
	 */
	private boolean nativeReady = true;

	private interface ParamsCallback {
		void onParamsLoaded(AppConfig params);
	}

	/**
	 * Holder class: the JVM creates instance once, the first time getInstance touches this class.
	 */
	private static class NewsSdkHolder {
		private static NewsSdk instance = new NewsSdk();
	}

	public static NewsSdk getInstance() {
		return NewsSdkHolder.instance;
	}

	public static int getVersionCode() {
		return 38;
	}

	public static String getVersionName() {
		return "2.0.6";
	}

	/**
	 * Requires an earlier init that stored a config. The callback runs whether the config load
	 * succeeds or fails, so callers proceed in both cases. If the load has already finished, the
	 * callback runs at once; if a load is running, the callback waits for it.
	 */
	public void checkInit(final Context context, final Runnable callback) {
		Checks.checkState(config != null, "NewsSdk is not initialized");
		if (!nativeReady) {
			Logger.logError(LOG_TAG, "请用真机运行");
			return;
		}

		whenInitialized(context.getApplicationContext(), new InitListener() {
			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.run();
				}
			}

			@Override
			public void onFailure() {
				Logger.logError(LOG_TAG, "拉取配置失败");
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	public void configReadingCountdown(Class<? extends AbstractCountdownView> viewClass, ViewGroup.LayoutParams params, ReadingCountdownListener listener) {
		countdownConfig = new ReadingCountdownConfig(viewClass, params, listener);
	}

	public AdListener getAdEventListener() {
		return adListener;
	}

	/**
	 * Calls checkInit without a callback. Reading the config can therefore start a new load when
	 * none has succeeded yet, for example after an earlier failure reset initState.
	 */
	public NewsConfig getConfig() {
		checkInit(appContext,null);
		return config;
	}

	public ReadingCountdownConfig getReadingCountdownConfig() {
		return countdownConfig;
	}

	/**
	 * Catching Throwable turns a missing AdSdk class into false instead of a crash.
	 */
	public boolean hasAd() {
		try {
			if (AdSdk.getInstance().isWorking()) {
				return true;
			}
			Logger.logInfo(LOG_TAG, "AdSdk is not initialized");
		} catch (Throwable ignore) {
			Logger.logInfo(LOG_TAG, "AdSdk is not found");
		}
		return false;
	}

	/**
	 * Only the first config passed in is kept; a later call repeats the remaining setup steps with
	 * that stored config.
	 */
	public void init(Context context, NewsConfig config, InitListener listener) {
		Logger.setLevel(config.isDebug() ? Log.DEBUG : Log.ERROR);
		Checks.checkNotNull(context, "context");
		Checks.checkNotNull(config, "config");

		initialized = true;
		appContext = context.getApplicationContext();
		AppContext.init(appContext);

		loadTestFlag(appContext, config);

		if (this.config == null) {
			this.config = config;
		}

		// init urls
		try {
			// Must run before reporting and the config load, because both build their URLs from
			// ServerUrls. An UnsatisfiedLinkError thrown here is caught and clears nativeReady
			// instead of ending init.
			ServerUrls.getInstance().init(appContext, this.config);
		} catch (UnsatisfiedLinkError e) {
			Logger.logError(LOG_TAG, "请用真机运行");
			nativeReady = false;
		}
		if (nativeReady) {
			ReportManager.getInstance().setConfig(this.config);
			AreaLocator.getInstance().updateLocation(appContext);
		}

		// init utils
		ServiceLocator.getInstance().init();
		UtilsInit.init();
		PrefsUtils.init(appContext);

		SupportInit.init(appContext);

		Preloader.preload();
		SupportManager.getInstance().init(appContext);

		// When nativeReady is false, the listener passed to init is never called.
		if (nativeReady) {
			whenInitialized(appContext, listener);
			ReportManager.getInstance().reportInstall(appContext);
		}
	}

	public boolean isWorking() {
		return initialized;
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	public void setUserId(String userId) {
		Checks.checkState(config != null, "NewsSdk is not initialized");
		config.setUserId(userId);
	}

	private NewsSdk() {
	}

	/**
	 * Lets the manifest meta-data override the test flag. When the key is absent, getBoolean
	 * returns the current isTest value, so a config with test=true stays true; when the key is set
	 * to false, the flag becomes false.
	 */
	private void loadTestFlag(Context context, NewsConfig config) {
		Bundle manifestMetaData = AppInfo.getMetaData(context);
		if (manifestMetaData != null) {
			String key = "NEWS_SDK_TEST";
			boolean test = manifestMetaData.getBoolean(key, config.isTest());
			config.setTest(test);
		}
	}

	private static final String LOG_TAG = "newssdk";
	private boolean initialized;
	/**
	 * Moves from NONE to IN_PROGRESS when a load starts, then to DONE on success. On failure it
	 * goes back to NONE so that the next checkInit retries.
	 */
	private int initState = INIT_NONE;
	private static final int INIT_NONE = 0;
	private static final int INIT_IN_PROGRESS = 1;
	private static final int INIT_DONE = 2;
	private List<InitListener> initListeners = new ArrayList<>();

	/**
	 * Example: if two checkInit calls arrive before the load ends, both land in initListeners but
	 * only the first sends a request. A call made after success is answered at once without a
	 * request. Null listeners are not queued, yet a call with a null listener still starts a load.
	 */
	private void whenInitialized(Context context, InitListener listener) {
		if (INIT_DONE == this.initState) {
			if (listener != null) {
				listener.onSuccess();
			}
			return;
		}

		if (listener != null) {
			initListeners.add(listener);
		}
		if (INIT_IN_PROGRESS == this.initState) {
			return;
		}

		this.initState = INIT_IN_PROGRESS;
		String appId = config.getAppId();
		// This string is also part of the cache key, so changing it leaves earlier cached params
		// unread.
		String appVersion = "2.0.6(38)";
		requestParams(context, appId, appVersion, new ParamsCallback() {

			@Override
			public void onParamsLoaded(AppConfig params) {
				// The waiting listeners are taken out first, so a listener that calls checkInit
				// again waits for that new load and is never told this result.
				List<InitListener> listeners = new ArrayList<>(initListeners);
				initListeners.clear();
				// Null here means both the network and the cache gave nothing.
				if (params != null) {
					config.setParams(params);
					initState = INIT_DONE;
					for (int i = 0; i < listeners.size(); i++) {
						InitListener l = listeners.get(i);
						if (l != null) {
							l.onSuccess();
						}
					}
				} else {
					initState = INIT_NONE;
					for (int i = 0; i < listeners.size(); i++) {
						InitListener l = listeners.get(i);
						if (l != null) {
							l.onFailure();
						}
					}
				}
			}
		});
	}

	/**
	 * Sends the app id, version, area and one param code. A usable reply is cached and passed on.
	 * An HTTP error, non-zero errCode, null body or data, or an empty list falls back to the last
	 * cached params instead. Only the first list entry is used.
	 */
	private void requestParams(final Context context, final String appId, final String appVersion, final ParamsCallback callback) {
		final RequestParams params = new RequestParams();
		params.put("appId", appId);
		params.put("appVersion", appVersion);
		params.put("configVersion", "0");
		params.put("osType", "android");
		params.put("paramCodes", String.valueOf(610100)); // sdk param code
		params.put("province", String.valueOf(AreaLocator.getInstance().province));
		params.put("city", String.valueOf(AreaLocator.getInstance().city));
		String url = ServerUrls.getInstance().getConfigUrl() + "/config/" + appId + "/getConfigs/cache";
		HttpClient.client().request(url, params, new ResponseCallback<Response<Map<Integer, List<ConfigParam<AppConfig>>>>>(context.getMainLooper()) {
			@Override
			public void onResponse(Request rawRequest, HttpResponse<Response<Map<Integer, List<ConfigParam<AppConfig>>>>> rawResponse) {
				AppConfig params = null;
				if (!rawResponse.isSuccessful()) {
					Logger.logWarn(LOG_TAG, "loadParams: code=" + rawResponse.code());
				} else {
					Response<Map<Integer, List<ConfigParam<AppConfig>>>> response = rawResponse.body();
					if (response == null) {
						Logger.logWarn(LOG_TAG, "loadParams: body=null");
					} else if (response.getErrCode() != 0) {
						Logger.logWarn(LOG_TAG, "loadParams: errCode=" + response.getErrCode() + " errMsg=" + response.getErrMsg());
					} else {
						Map<Integer, List<ConfigParam<AppConfig>>> data = response.getData();
						if (data == null) {
							Logger.logWarn(LOG_TAG, "loadParams: data=null");
						} else {
							List<ConfigParam<AppConfig>> list = data.get(610100); // sdk param code
							if (list == null || list.isEmpty()) {
								Logger.logWarn(LOG_TAG, "loadParams: empty");
							} else {
								params = list.get(0).getParamValue();
							}
						}
					}
				}

				if (params != null) {
					cacheParams(context, appId, appVersion, params);
				} else {
					// The cache may also be empty or unreadable; then null reaches the callback
					// and the load counts as failed.
					params = readCachedParams(context, appId, appVersion);
				}

				callback.onParamsLoaded(params);
			}

			@Override
			public void onFailure(Request rawRequest, Throwable t) {
				Logger.logWarn(LOG_TAG, "loadParams: " + t.getMessage());

				// A transport failure takes the same cache fallback as a bad reply.
				AppConfig params = readCachedParams(context, appId, appVersion);
				callback.onParamsLoaded(params);
			}
		});
	}

	private static final String PREF_PARAMS_KEY = "NewsParams";

	/**
	 * With appId abc, the key is NewsParams-abc-2.0.6(38). Returns null when nothing is stored or
	 * the JSON fails to parse.
	 */
	private AppConfig readCachedParams(Context context, final String appId, final String appVersion) {
		String key = PREF_PARAMS_KEY + '-' + appId + '-' + appVersion;
		String json = PrefsUtils.getString(context, key, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		AppConfig params = null;
		JsonParser parser = new JsonParser();
		try {
			params = parser.fromJson(json, AppConfig.class);
		} catch (Exception e) {
			Logger.logError(LOG_TAG, "parse json error: " + e.getMessage());
		}

		return params;
	}

	private void cacheParams(Context context, String appId, String appVersion, AppConfig params) {
		String key = PREF_PARAMS_KEY + '-' + appId + '-' + appVersion;
		JsonParser parser = new JsonParser();
		String json = parser.toJson(params);
		// Overwrites any earlier entry under the same key, so only the latest successful reply is
		// kept for each app id and version.
		PrefsUtils.putString(context, key, json);
	}

	/**
	 * Each listener queued by whenInitialized is removed once it has been told one outcome.
	 */
	public interface InitListener {
		void onSuccess();

		void onFailure();
	}

	public interface AdListener {
		void onAdShow(String adType);

		void onAdClose(String adType);

		void onAdClick(String adType);

		void onError(String adType, int code, String message);
	}

	/**
	 * 阅读回调
	 */
	public interface ReadingCountdownListener {

		/**
		 * 阅读开始
		 *
		 * @param handler 用来开始倒计时
		 */
		void onReadingStart(ReadingCountdownHandler handler, String articleId, String url, int articleType);

		/**
		 * 阅读中断
		 */
		void onReadingPause(String articleId, String url, int articleType);


		/**
		 * 阅读恢复
		 *
		 * @param handler 用来恢复倒计时
		 */
		void onReadingResume(ReadingCountdownHandler handler, String articleId, String url, int articleType);

		/**
		 * 阅读结束
		 */
		void onReadingEnd(String articleId, String url, int articleType);

		/**
		 * 阅读奖励
		 *
		 * @param rewardHandler 用来设置是否能收到奖励
		 */
		void onReward(ReadingRewardHandler rewardHandler, String articleId, String url, int articleType, Object extra);

	}

	public interface ReadingCountdownHandler {

		void startCountdown(int countdownSeconds, int pauseLimitSeconds, Object data);
	}

	public interface ReadingRewardHandler {
		/**
		 * @param isSuccess 奖励发放成功,则传true
		 */
		void setRewardResult(boolean isSuccess, Object extra);

		@Deprecated
		void setRewardResult(boolean isSuccess);
	}

}
