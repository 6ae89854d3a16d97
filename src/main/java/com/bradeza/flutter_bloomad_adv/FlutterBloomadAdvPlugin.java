/*
 * Bridges Flutter method calls to Android SDKs for ads, short videos, news and a game list.
 * onMethodCall dispatches on the method name. init gives AdSdk, VideoSdk and NewsSdk their app ids
 * and sets up the news reading countdown, and the load methods start native screens or ads from
 * the stored activity. Answers go back either through each call's Result or through the static
 * channelOut, which pushes named events to Dart. The static context and activity are filled in by
 * the engine and activity lifecycle callbacks, so every call that starts a screen or an ad needs
 * an attached activity.
 */
package com.bradeza.flutter_bloomad_adv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bun.miitmdid.core.JLibrary;
import com.duoyou.ad.openapi.DyAdApi;
import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.videosdk.VideoConfig;
import com.mob.videosdk.VideoSdk;
import com.mob.newssdk.utils.DensityUtils;
import com.bradeza.flutter_bloomad_adv.widget.CountdowView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

public class FlutterBloomadAdvPlugin implements ActivityAware, FlutterPlugin, MethodCallHandler {

  private final String TAG = "FlutterBloomadAdvPlugin";
  /**
   * Static so that SDK listeners, and callBackFlutter called from other screens, can push events
   * to Dart without holding a plugin instance; each registration replaces it with a channel on the
   * newest messenger.
   */
  private static MethodChannel channelOut;
  /**
   * Shared by every plugin instance, because the handlers set on the channels are new instances,
   * not the one the engine attached.
   */
  public static Activity activity;
  public static Context context;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // Writes the static field, so the separate handler instances created below see the same
    // application context.
    this.context = flutterPluginBinding.getApplicationContext();
    // Both channels get a handler running the same onMethodCall, so every method name is accepted
    // on either channel.
    final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_bloomad_adv");
    channel.setMethodCallHandler(new FlutterBloomadAdvPlugin());
    channelOut = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "plugins.bradeza.flutter/flutter_bloomad_adv");
    channelOut.setMethodCallHandler(new FlutterBloomadAdvPlugin());

  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    // Kept so that onMethodCall can launch screens and ads from it.
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
      Log.d(TAG, ":onDetachedFromActivityForConfigChanges");
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
      Log.d(TAG, ":onReattachedToActivityForConfigChanges");
      // A re-created activity replaces the old reference, so later startActivity calls use the
      // live one.
      activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
      Log.d(TAG, ":onDetachedFromActivity");
      // Cleared so the finished activity is not held; calls that start screens need a new attach
      // first.
      activity = null;
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }

  /**
   * Registration path for the older plugin API: it sets up the same two channels and handler as
   * onAttachedToEngine.
   */
  public static void registerWith(Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_bloomad_adv");
    channel.setMethodCallHandler(new FlutterBloomadAdvPlugin());
    channelOut = new MethodChannel(registrar.messenger(), "plugins.bradeza.flutter/flutter_bloomad_adv");
    channelOut.setMethodCallHandler(new FlutterBloomadAdvPlugin());
  }

  /**
   * Holds the Result of the last loadVideo or loadNews call; it is answered once the screen is
   * started.
   */
  private static Result curResult;
  /**
   * Each branch answers result once. loadRewardAd is the only branch that answers later, from the
   * ad listener; unknown names get notImplemented.
   */
  @Override
  public void onMethodCall(MethodCall call,Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + android.os.Build.VERSION.RELEASE);
    } else if (call.method.equals("init")) {
      // Missing keys come back as null and are passed to the SDK builders as they are.
      String appIdAd = call.argument("appIdAd");
      String appIdVideo = call.argument("appIdVideo");
      String appIdNews = call.argument("appIdNews");
      Log.d(TAG, "appIdAd=" + appIdAd);
      Log.d(TAG, "appIdVideo=" + appIdVideo);

      AdSdk.getInstance().init(context, new AdConfig.Builder()
              // Set an AppId
              .appId(appIdAd)
              // Set to true if multi-process need to be supported
              .multiProcess(false)
              // Set to true on debug
              .debug(false)
              .build(), null);
      VideoSdk.getInstance().init(context, new VideoConfig.Builder()
              .appId(appIdVideo)
              .debug(false).build(), null);
      NewsSdk.getInstance().init(context, new NewsConfig.Builder()
              // Set an AppId
              .appId(appIdNews)
              // Set to true on debug
              .debug(false)
              .build(), null);

      // Configured right after NewsSdk is initialized; its reward listener pushes
      // NewsFiveSecondsOver to Dart through channelOut.
      initReadingCountdown();
      result.success(null);
    } else if (call.method.equals("loadSplashAd")) {
      String adSlot = call.argument("adSlot");
      // The slot id travels to SplashActivity as the "adSlot" extra; a null or empty value leaves
      // SplashActivity's default slot in place.
      Intent intent = new Intent(activity, SplashActivity.class);
      intent.putExtra("adSlot", adSlot);
      activity.startActivity(intent);
      // Answered as soon as the splash screen is launched, not when the splash ad ends.
      result.success(null);
    } else if (call.method.equals("loadRewardAd")) {
      String adSlot = call.argument("adSlot");
      String userId = call.argument("userId");
      // Set on AdSdk before the reward ad loads; the listener's onAdClick resets it to null.
      AdSdk.getInstance().setUserId(userId);
      // result is not answered here; loadAd's listener answers it on close or on error.
      loadAd(adSlot,result);
    } else if (call.method.equals("loadVideo")) {
      // Each loadVideo or loadNews call overwrites curResult, so only the latest Result is held.
      curResult = result;
      String userId = call.argument("userId");
      VideoSdk.getInstance().setUserId(userId);
      // When this screen is destroyed for good, VideoActivity sends "VideoClose" to Dart through
      // callBackFlutter.
      Intent intent = new Intent(activity, VideoActivity.class);
      activity.startActivity(intent);
      curResult.success(null);
    } else if (call.method.equals("loadNews")) {
      curResult = result;
      String userId = call.argument("userId");
      NewsSdk.getInstance().setUserId(userId);
      Intent intent = new Intent(activity, NewsPortalActivity.class);
      activity.startActivity(intent);
      curResult.success(null);
    } else if (call.method.equals("initGame")) {
      // Any exception from the OAID lookup is printed and swallowed, so DyAdApi.init below still
      // runs and the call still succeeds.
      try {
        // Android 10+: fetch the OAID through the MIIT SDK
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          JLibrary.InitEntry(context);
          // The OAID reaches DyAdApi only through this callback; nothing here waits for it before
          // DyAdApi.init runs.
          MiitHelper appIdHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String s) {
              Log.i("json", "oaid = " + s);
              //set oaid
              DyAdApi.getDyAdApi().setOAID(context, s);
            }
          });
          Log.i("json", "oaid = 获取OAID");
          appIdHelper.getDeviceIds(context);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      String mediaId = call.argument("mediaId");
      String appSecret = call.argument("appSecret");
      DyAdApi.getDyAdApi().init(mediaId,appSecret);
      result.success(null);

    } else if (call.method.equals("loadGame")) {
      String userId = call.argument("userId");
      DyAdApi.getDyAdApi().jumpAdList(FlutterBloomadAdvPlugin.activity,userId,0);
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  /**
   * Loads a reward video in non-fullscreen mode. The Result is answered with "ok" from onAdClose,
   * or with the error's code and message from onError.
   */
  private void loadAd(String adSlot,final Result result) {
    AdSdk.getInstance().loadRewardVideoAd(activity, adSlot,
            // Set to true if this ad is a full screen video ad.
            // Set to false if it is not.
            false,
            new AdSdk.RewardVideoAdListener() {
              @Override
              public void onAdLoad(String s) {
                Log.d(TAG, "RewardVideoAd onAdLoad");
              }

              @Override
              public void onVideoCached(String s) {
                Log.d(TAG, "RewardVideoAd onVideoCached");
              }

              @Override
              public void onAdShow(String s) {
                Log.d(TAG, "RewardVideoAd onAdShow");
              }

              @Override
              public void onReward(String s) {
                Log.d(TAG, "RewardVideoAd onReward1111111");
                Log.d(TAG, "RewardVideoAd onError: code=" + s + ", message=");
                // The reward notice goes to Dart on channelOut with the SDK's string, while result
                // stays pending until onAdClose or onError.
                channelOut.invokeMethod("RewardFiveSecondsOver",s);
              }

              @Override
              public void onAdClick(String s) {
                // RewardVideoAd ad has been clicked
                // Reset user id
                AdSdk.getInstance().setUserId(null);
              }

              @Override
              public void onVideoComplete(String s) {
                // Playback of this RewardVideoAd has completed successfully
                Log.d(TAG, "RewardVideoAd onVideoComplete");
              }

              @Override
              public void onAdClose(String s) {
                // This RewardVideoAd has been closed
                result.success("ok");
                Log.d(TAG, "RewardVideoAd onAdClose");
              }

              @Override
              public void onError(String s, int code, String message) {
                Log.d(TAG, "RewardVideoAd onError: code=" + code
                        + ", message=" + message);
                // The int code becomes the Flutter error code string, e.g. 1001 becomes "1001".
                result.error(String.valueOf(code), message, null);
              }
            });
  }

  /**
   * Registers CountdowView as NewsSdk's reading-countdown overlay with these layout params, plus
   * listeners that start the countdown and grant rewards.
   */
  private void initReadingCountdown() {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            (Gravity.TOP | Gravity.END));
    // The margins are converted from dp, so the overlay keeps its place on any screen density.
    params.setMargins(0, DensityUtils.dpToPx(context, 250), DensityUtils.dpToPx(context, 8),
            DensityUtils.dpToPx(context, 8));
    NewsSdk.getInstance().configReadingCountdown(
            CountdowView.class,
            params, new NewsSdk.ReadingCountdownListener() {
              @Override
              public void onReadingStart(final NewsSdk.ReadingCountdownHandler handler,
                                         String s, String s1, int type) {
                // Only types 1 and 2 start a countdown; any other type leaves the reading without
                // one.
                if (1 == type || 2 == type) {
                  // 开始执行自动获取奖励
                  handler.startCountdown(20,3,4);
                }
              }

              @Override
              public void onReadingPause(String s, String s1, int i) {
              }

              @Override
              public void onReadingResume(NewsSdk.ReadingCountdownHandler handler,
                                          String s, String s1, int type) {
              }

              @Override
              public void onReadingEnd(String s, String s1, int i) {
              }

              @Override
              public void onReward(NewsSdk.ReadingRewardHandler handler, String s,
                                   String s1, int type, Object o) {
                // Every reward callback is accepted: the SDK is told the reward succeeded before
                // Dart is notified.
                handler.setRewardResult(true);
                channelOut.invokeMethod("NewsFiveSecondsOver","");
              }
            });
  }


  private static String pendingEvent;
  /**
   * Sends an event with an empty argument to Dart on channelOut, posted to the UI thread through
   * the stored activity because channel calls are made from the main thread.
   */
  public static void callBackFlutter(String event){
    pendingEvent = event;
    activity.runOnUiThread(new Runnable() {
      public void run() {
        channelOut.invokeMethod(pendingEvent,"");
      }
    });
  }

}
