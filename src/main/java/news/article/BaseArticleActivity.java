/*
 * Shows an article or video page in a LiteWebView and adds a reading countdown, ads placed inside
 * the article, and link routing on top of it. On the first page load it reports the article, asks
 * the configured reading-countdown listener to start, and runs a configured script whose JSON
 * result gives the ad offsets. Native express ads requested in initView are rendered into
 * AdContainers and laid over the WebView once both the ads and the offsets have arrived. One
 * ValueAnimator drives the countdown view: lifecycle and scrolling pause or resume it, and a full
 * run ends in a reward callback, sometimes after a report request. Subclasses handle page loads
 * and link decisions.
 */
package news.article;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mob.adsdk.AdSdk;
import com.mob.newssdk.AbstractCountdownView;
import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.NewsType;
import com.mob.newssdk.R;
import com.mob.newssdk.ReadingCountdownConfig;
import com.mob.newssdk.ReportManager;
import com.mob.newssdk.ServerUrls;
import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;
import com.mob.newssdk.core.newweb.ChromeClient;
import com.mob.newssdk.core.newweb.LiteWebView;
import com.mob.newssdk.utils.CodecUtils;
import com.mob.newssdk.utils.DensityUtils;
import com.mob.newssdk.utils.HttpClient;
import com.mob.newssdk.utils.ScreenUtils;
import com.mob.newssdk.utils.StringUtils;
import com.mob.newssdk.widget.cardview.linkin.AdContainer;
import com.mob.newssdk.widget.views.AdFrameLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import news.base.BaseActivity;
import news.http.Request;
import news.http.Response;
import news.http.ResponseCallback;
import news.json.JsonParser;
import news.log.Logger;
import news.model.AppConfig;
import news.model.ArticlePositions;
import news.model.ReportResponse;
import news.mvp.Presenter;

/**
 * webView must be assigned and initView must run before initData, because initData registers a
 * scroll callback on webView directly, and webRoot (found in initView) is used by onDestroy and
 * startCountdownView.
 */
public abstract class BaseArticleActivity<P extends Presenter> extends BaseActivity<P> implements ChromeClient.Callback {

    protected LiteWebView webView;
    protected ProgressBar progressBar;
    /**
     * Generated once in initData and passed to every reading-listener callback and to the reward
     * report, so it identifies this one reading session.
     */
    private String articleId;
    // 文章链接
    protected String url;
    // 文章屏幕方向
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // 文章标题
    protected String title;
    // 文章类型
    protected int articleType;

    // 倒计时信息
    private AbstractCountdownView countdownView;
    /**
     * Opaque value from the reading listener; it is handed to the countdown view on start and
     * replaced by whatever the reward handler supplies.
     */
    private Object countdownData;
    /**
     * Full countdown length; the animator duration is this times 1000 ms, so 30 gives 30000 ms.
     */
    protected int countdownSeconds;
    /**
     * Seconds without scrolling after which the countdown pauses itself; a value of zero or less
     * turns automatic pausing off through canPauseCountdown.
     */
    private int pauseLimitSeconds;
    /**
     * Animator play time at the last scroll, used as the baseline for the idle check in the update
     * listener.
     */
    private long lastPlayTime;
    /**
     * Animates from 0 to 1 and is reused for every countdown; its animated fraction is the
     * progress shown by the countdown view.
     */
    private ValueAnimator countdownAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Makes the report and countdown start run only on the first completed page load, not on later
     * loads or reloads.
     */
    private boolean pageLoaded;
    /**
     * Set when the listener is told that reading started; pause, resume and end notices are sent
     * only while it is true, so the listener never gets them without a start.
     */
    private boolean countdownStarted;
    /**
     * True between onPause and onResume, so a countdown that starts while the activity is in the
     * background is paused at once.
     */
    private boolean paused;
    /**
     * Read from the "not_intercept" intent extra; when true, every link stays inside this WebView.
     */
    private boolean notIntercept;
    /**
     * Each container gets an encoded timestamp tag the first time its ad becomes visible.
     */
    private AdFrameLayout topAdContainer, bottomAdContainer;
    /**
     * Parent of the countdown view; onDestroy clears it.
     */
    private FrameLayout webRoot;

    // 广告位
    List<Integer> adPositions;

    /**
     * Null until the ads load; layoutAds does nothing until both this list and adPositions are
     * set.
     */
    List<AdSdk.NativeExpressAd> nativeAds;
    /**
     * Measured height in pixels of each in-article ad plus its spacing, in the same order as
     * nativeAds; 0 until the ad is laid out.
     */
    List<Integer> adHeights = new ArrayList<>(3);
    List<AdContainer> adContainers = new ArrayList<>(3);

    /**
     * 倒计时是否在停止滚动后暂停
     *
     * @return boolean
     */
    private boolean canPauseCountdown() {
        // ValueAnimator pause and resume need API 19 (KITKAT), and video articles never pause on
        // scroll inactivity.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && NewsType.VIDEO != articleType && pauseLimitSeconds > 0;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and leaves the activity only when there is
        // no page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Countdown and other views leave webRoot before the ads and the WebView are destroyed;
        // webView is nulled so callbacks that still arrive see no WebView.
        webRoot.removeAllViews();
        if (null != nativeAds) {
            for (AdSdk.NativeExpressAd ad : nativeAds) {
                ad.destroy();
            }
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

        // 通知文章结束浏览
        ReadingCountdownConfig config = NewsSdk.getInstance().getReadingCountdownConfig();
        // Resetting countdownStarted keeps the end notice to at most one per session.
        if (config != null && countdownStarted) {
            countdownStarted = false;
            config.getListener().onReadingEnd(articleId, getBaseUrl(), articleType);
        }
    }

    @Override
    public void onPause() {
        // Set before anything else so a countdown started while in the background is paused in
        // startCountdownView.
        paused = true;
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }

        // 暂停倒计时
        if (countdownAnimator.isStarted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                countdownAnimator.pause();
            } else {
                // Below API 19 the countdown cannot be paused, so it is cancelled; the
                // elapsed-time check in onAnimationEnd then stops an early cancel from earning a
                // reward.
                countdownAnimator.cancel();
            }
        }

        // 通知倒计时暂停
        ReadingCountdownConfig config = NewsSdk.getInstance().getReadingCountdownConfig();
        if (config != null && countdownStarted) {
            config.getListener().onReadingPause(articleId, getBaseUrl(), articleType);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Cleared first so a countdown that starts from here on runs normally.
        paused = false;
        super.onResume();

        if (null != webView) {
            webView.onResume();
        }
        // Keeps the screen awake while the article is in front.
        ScreenUtils.keepScreenOn();

        // 恢复倒计时
        NewsSdk.ReadingCountdownHandler handler = null;
        // The restart handler is offered only when a paused countdown was resumed; otherwise the
        // listener gets null, as after a pre-API-19 cancel or a finished countdown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && countdownAnimator.isPaused()) {
            countdownAnimator.resume();
            handler = new NewsSdk.ReadingCountdownHandler() {
                @Override
                public void startCountdown(int countdownSeconds, int pauseLimitSeconds, Object data) {
                    // Restarts the existing countdown view with new values and creates no view of
                    // its own.
                    BaseArticleActivity.this.countdownSeconds = countdownSeconds;
                    BaseArticleActivity.this.pauseLimitSeconds = pauseLimitSeconds;
                    BaseArticleActivity.this.countdownData = data;
                    // start() resets the play time to 0, so the idle baseline is reset to match.
                    lastPlayTime = 0;
                    countdownAnimator.setDuration(countdownSeconds * 1000L);
                    countdownAnimator.start();
                }
            };
        }

        ReadingCountdownConfig config = NewsSdk.getInstance().getReadingCountdownConfig();
        if (config != null && countdownStarted) {
            config.getListener().onReadingResume(handler, articleId, getBaseUrl(), articleType);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取文章基本链接，去除参数
     *
     * @return String
     */
    private String getBaseUrl() {
        // Drops the query string, so "/article/123?s=1" becomes "/article/123"; a null url gives
        // null and a url that begins with '?' gives an empty string.
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return url;
        }
        return url.substring(0, index);
    }

    /**
     * 在文章中插入广告
     */
    private void layoutAds() {
        if (null == webView) {
            return;
        }
        if (null != nativeAds && null != adPositions) {
            // This runs both when the ads arrive and when the page script returns positions, and
            // it only does work once both lists are set. Pairs beyond the shorter list are
            // skipped, and so are containers an earlier page load already placed. adContainers
            // and adHeights are filled in the same order as nativeAds.
            for (int i = 0; i < Math.min(nativeAds.size(), adPositions.size()); i++) {
                AdContainer container = adContainers.get(i);
                if (container.getParent() != null) {
                    continue;
                }
                // Script positions are in dp and become pixel offsets from the top of the WebView
                // content.
                container.setTranslationY(DensityUtils.dpToPx(this, adPositions.get(i)));
                // Added as a child of the WebView so the ad scrolls together with the page.
                webView.addView(container);
                // Copied into a local so the layout listener can capture this ad's slot.
                int index = i;
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener runs on every layout pass and acts only once the ad has a
                        // height.
                        if (container.getHeight() > 0) {
                            // Adds spacing that grows with the ad's order; for example, a 300 px
                            // ad at index 1 is stored as 300 + 120 = 420.
                            int height = container.getHeight() + 60 * (index + 1);
                            adHeights.set(index, height);
                            int dp = DensityUtils.pxToDp(BaseArticleActivity.this, height);
                            if (null != webView) {
                                // Passes the height in dp to the page's setMarginTop so the
                                // article opens a gap of that size for the ad.
                                webView.runScript("javaScript:setMarginTop(" + index + ",\"" + dp + "px\")");
                            }
                            // Each later ad moves down by the total height of all earlier ads; at
                            // density 2 with positions 100 dp and 400 dp, ad 1 sits at 800 +
                            // adHeights[0] px.
                            for(int n = index + 1; n < Math.min(nativeAds.size(), adPositions.size()); n++) {
                                int top = DensityUtils.dpToPx(BaseArticleActivity.this, adPositions.get(n));
                                for (int j = 0; j < n; j++) {
                                    top += adHeights.get(j);
                                }
                                adContainers.get(n).setTranslationY(top);
                            }
                        }
                    }
                });
                // 收集手指的拖动事件，动态调整WebView的滚动
                container.setOnInterceptTouchEventListener(new AdContainer.OnInterceptTouchListener() {
                    // Last finger position in dp; -1 means no move has been seen yet.
                    float lastY = -1;

                    @Override
                    public void onIntercepted(MotionEvent ev) {
                        if (MotionEvent.ACTION_MOVE == ev.getAction()) {
                            // Raw screen Y is converted to dp so the distance moved does not
                            // depend on screen density.
                            float dp = DensityUtils.pxToDp(BaseArticleActivity.this, ev.getRawY());
                            if (lastY >= 0) {
                                // The dp distance is truncated before it is doubled: with lastY
                                // 300.7 and dp 290.2, the scroll is 10 * 2 = 20 px.
                                int scroll = (int)(lastY - dp) * 2;
                                // A scroll that would pass the top stops at 0, and steps of 100 or
                                // more are ignored so a jump does not make the page skip.
                                if (webView.getScrollY() + scroll < 0) {
                                    webView.scrollTo(0, 0);
                                } else if (Math.abs(scroll) < 100){
                                    webView.scrollBy(0, scroll);
                                }
                            }
                            lastY = dp;
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否需要显示插屏广告
     *
     * @return true 显示
     */
    private boolean shouldShowInterstitial() {
        // Math.random() is in [0, 1), so getInterAd works as a probability: 0.3 shows the ad on
        // about 30% of opens, 0 or less never, and 1 or more on every open while ads are on.
        AppConfig config = NewsSdk.getInstance().getConfig().getParams();
        return NewsSdk.getInstance().hasAd() && Math.random() < config.getInterAd();
    }

    /**
     * 是否需要文章页加载广告
     *
     * @return true 需要加载
     */
    private boolean shouldLoadArticleAds() {
        AppConfig config = NewsSdk.getInstance().getConfig().getParams();
        // Needs API 19 for evaluateJavascript, which returns the ad positions; the size of the
        // misses list sets how many ads are requested.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && NewsType.ARTICLE == articleType
                && NewsSdk.getInstance().hasAd()
                && config.getArticleMisses() != null
                && !config.getArticleMisses().isEmpty()
                && !StringUtils.isNullOrEmpty(config.getJs());
    }

    /**
     * 初始化文章相关数据
     */
    @Override
    protected void initData() {
        // The id is created before the page loads and the WebView is set up before loadArticleUrl,
        // so the first page-load callback has both its listeners and articleId.
        articleId = CodecUtils.generateId();
        setupWebView(this, webView);
        loadArticleUrl();
        // Any scroll counts as reading: it resumes an idle-paused countdown and moves the idle
        // baseline to the current play time.
        webView.setOnScrollChangeCallback(new LiteWebView.OnScrollChangeCallback() {
            @Override
            public void onScrollChanged(View wv, int l, int t, int oldl, int oldt) {
                if (canPauseCountdown()) {
                    if (countdownAnimator.isPaused()) {
                        countdownAnimator.resume();
                    }
                    lastPlayTime = countdownAnimator.getCurrentPlayTime();
                }
            }
        });
    }

    /**
     * 初始化文章详情UI
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        notIntercept = null != intent && intent.getBooleanExtra("not_intercept", false);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        topAdContainer = findViewById(R.id.express_top_container);
        bottomAdContainer = findViewById(R.id.express_bottom_container);
        webRoot = findViewById(R.id.web_root);

        topAdContainer.setAdVisibilityCallBack(new AdFrameLayout.AdVisibilityCallback() {
            @Override
            public void onAdVisible(View adView) {
                // The tag must be a String or null; it is set only once because later calls see a
                // tag that is not empty.
                if (StringUtils.isNullOrEmpty((String) topAdContainer.getTag())) {
                    topAdContainer.setTag(CodecUtils.encode(System.currentTimeMillis() + ""));
                }
            }
        });

        bottomAdContainer.setAdVisibilityCallBack(new AdFrameLayout.AdVisibilityCallback() {
            @Override
            public void onAdVisible(View adView) {
                if (StringUtils.isNullOrEmpty((String) bottomAdContainer.getTag())) {
                    bottomAdContainer.setTag(CodecUtils.encode(System.currentTimeMillis() + ""));
                }
            }
        });
        // Linear interpolation makes the fraction grow in step with elapsed time.
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (countdownView != null) {
                    countdownView.onProgressUpdate(animation.getAnimatedFraction(), countdownSeconds);
                    if (canPauseCountdown()) {
                        // With a 5 s limit and the last scroll at play time 12000 ms, the
                        // countdown pauses once play time reaches 17000 ms.
                        if ((animation.getCurrentPlayTime() - lastPlayTime) >= pauseLimitSeconds * 1000L) {
                            animation.pause();
                        }
                    }
                }
            }
        });
        countdownAnimator.addListener(new Animator.AnimatorListener() {

            // Wall-clock start time; it stays 0 if no countdown view existed at start, and then
            // onAnimationEnd grants no reward.
            private long startTime = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                if (countdownView != null) {
                    startTime = System.currentTimeMillis();
                    countdownView.onStart(countdownData);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (countdownView != null) {
                    // Rewards only a run that lasted the full duration less 100 ms of tolerance;
                    // for 30 s that means at least 29900 ms, so a countdown cancelled at 10 s
                    // gives nothing.
                    if (startTime > 0 && System.currentTimeMillis() - startTime >= countdownSeconds * 1000 - 100) {
                        final ReadingCountdownConfig config = NewsSdk.getInstance().getReadingCountdownConfig();
                        if (config == null) {
                            return;
                        }
                        // The listener decides the reward and reports back through the handler;
                        // the view gets both onEnd overloads only while the activity is still
                        // alive.
                        final Runnable rewardTask = new Runnable() {
                            @Override
                            public void run() {
                                NewsSdk.ReadingCountdownListener listener = config.getListener();
                                NewsSdk.ReadingRewardHandler handler = new NewsSdk.ReadingRewardHandler() {
                                    @Override
                                    public void setRewardResult(boolean success) {
                                        setRewardResult(success, countdownData);
                                    }

                                    @Override
                                    public void setRewardResult(boolean success, Object data) {
                                        // Stored before the liveness check so the new data is kept
                                        // even when the view is no longer updated.
                                        countdownData = data;
                                        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !BaseArticleActivity.this.isDestroyed())) {
                                            countdownView.onEnd(success);
                                            countdownView.onEnd(success, countdownData);
                                        }
                                    }
                                };
                                listener.onReward(handler, articleId, getBaseUrl(), articleType, countdownData);
                            }
                        };
                        NewsConfig newsConfig = NewsSdk.getInstance().getConfig();
                        // When reporting is on, the reward waits for the report request and runs
                        // on success or on any failure except a cancelled request; the query holds
                        // uid (empty if none), i, t and e, and is passed through a.a before being
                        // sent as a text/plain body.
                        if (newsConfig.getParams().isReport()) {
                            final StringBuilder s = new StringBuilder();
                            s.append("uid=").append(newsConfig.getUserId() == null ? "" : newsConfig.getUserId());
                            s.append("&i=").append(articleId);
                            s.append("&t=news");
                            s.append("&e=").append(3);
                            final String encode = com.mob.adsdk.util.a.a(s.toString());
                            HttpClient.getInstance().send(null,
                                    ServerUrls.getInstance().getReportUrl() + "/open/report",
                                    null,
                                    null,
                                    encode.getBytes(), "text/plain", new ResponseCallback<ReportResponse>(getMainLooper()) {
                                        @Override
                                        public void onSuccess(Request request, Response<ReportResponse> object) {
                                            rewardTask.run();
                                        }
                                        @Override
                                        public void onFailure(Request request, Throwable t) {
                                            if (!request.isCanceled()) {
                                                rewardTask.run();
                                            }
                                        }
                                    });
                        } else {
                            rewardTask.run();
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The number of ads requested equals the number of miss probabilities, and each container
        // takes the probability at the same index.
        if (shouldLoadArticleAds()) {
            String unitId = NewsSdk.getInstance().getConfig().getArticleUnitId();
            // The ad width is the full screen width, converted to dp.
            float expectWidth = DensityUtils.pxToDp(this, DensityUtils.getScreenWidth());
            final List<Double> misses = NewsSdk.getInstance().getConfig().getParams().getArticleMisses();
            AdSdk.getInstance().loadNativeExpressAd(this, unitId, expectWidth, misses.size(), new AdSdk.NativeExpressAdListener() {
                @Override
                public void onAdLoad(List<AdSdk.NativeExpressAd> list) {
                    // Containers and zero height entries are added in the same order as the ads,
                    // and nativeAds is set only after that, so layoutAds sees lists of matching
                    // length.
                    for (int i = 0; i < list.size(); i++) {
                        AdContainer adContainer = new AdContainer(BaseArticleActivity.this);
                        adContainer.setMissProbability(misses.get(i));
                        adContainer.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        adContainers.add(adContainer);
                        adHeights.add(0);
                        list.get(i).render(adContainer);
                    }
                    nativeAds = list;
                    layoutAds();
                }

                @Override
                public void onError(String unitId, int code, String message) {
                }

                @Override
                public void onAdShow(String unitId) {
                }

                @Override
                public void onAdClick(String unitId) {
                }

                @Override
                public void onAdClose(String unitId) {
                }
            });
        }

        if (shouldShowInterstitial()) {
            String unitId = NewsSdk.getInstance().getConfig().getInterUnitId();
            // Requests an interstitial 50 dp narrower than the screen; all of its callbacks are
            // ignored.
            float expectWidth = DensityUtils.pxToDp(this, DensityUtils.getScreenWidth()) - 50;
            AdSdk.getInstance().loadInterstitialAd(this, unitId, expectWidth, new AdSdk.InterstitialAdListener() {
                @Override
                public void onAdLoad(String unitId) {
                }

                @Override
                public void onError(String unitId, int code, String message) {
                }

                @Override
                public void onAdShow(String unitId) {
                }

                @Override
                public void onAdClick(String unitId) {
                }

                @Override
                public void onAdClose(String unitId) {
                }
            });
        }
    }

    /**
     * Subclasses return false to turn off long-press in the WebView; the listener then consumes
     * the press by returning true.
     */
    protected boolean isLongClickAllowed() {
        return true;
    }

    /**
     * 加载文章URL
     */
    public void loadArticleUrl() {
        // Does nothing when there is no WebView or no url.
        if (null != webView && !StringUtils.isNullOrEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 设置横竖屏
     *
     * @param isPort true 竖屏  false 横屏
     */
    public void setPortrait(boolean isPort) {
        // The orientation field keeps the requested value for later use.
        if (isPort) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //竖屏
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; //横屏
        }
        setRequestedOrientation(isPort ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    //region WebView
    private void setupWebView(Activity activity, LiteWebView webView) {
        // The activity argument is only null-checked; the setup acts on this.webView, which is the
        // same object initData passes in.
        if (activity == null || webView == null) {
            return;
        }
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.initSettings();
        this.webView.setChromeClientCallback(this);
        // A reload request always reloads the stored article url, not the current page.
        this.webView.setReloadUrlListener(new LiteWebView.ReloadUrlListener() {
            @Override
            public boolean onReload() {
                BaseArticleActivity.this.webView.loadUrl(BaseArticleActivity.this.url);
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Allows media to play without a user gesture, an option that exists only from API 17.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (!isLongClickAllowed()) {
            webView.setLongClickable(false);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        webView.setPageLoadListener(new LiteWebView.PageLoadListener() {
            @Override
            public void onPageLoaded(WebView view, String url) {
                // The report and the countdown start run only on the first load.
                if (!pageLoaded) {
                    pageLoaded = true;
                    if (NewsType.ARTICLE == articleType) {
                        // 网页加载完成后上报
                        ReportManager.getInstance().reportItem(getBaseUrl());
                    }

                    // 文章加载完成时发起倒计时流程
                    final ReadingCountdownConfig config = NewsSdk.getInstance().getReadingCountdownConfig();
                    if (config != null) {
                        // Set before the listener is called, so pause, resume and end notices
                        // apply even if the listener answers later.
                        countdownStarted = true;
                        config.getListener().onReadingStart(new NewsSdk.ReadingCountdownHandler() {
                            @Override
                            public void startCountdown(int countdownSeconds, int pauseLimitSeconds, Object data) {
                                // The listener may answer asynchronously, so the countdown starts
                                // only if the activity is still alive; isDestroyed needs API 17.
                                if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                                    Class<? extends AbstractCountdownView> countdownViewClass = config.getViewClass();
                                    Constructor<?> ctor = null;
                                    try {
                                        // The view class must have a public (Context) constructor;
                                        // any reflection or start failure is logged and no
                                        // countdown is shown.
                                        ctor = countdownViewClass.getConstructor(Context.class);
                                        AbstractCountdownView countdownView = (AbstractCountdownView) ctor.newInstance(BaseArticleActivity.this);
                                        startCountdownView(countdownView, config.getLayoutParams(), countdownSeconds, pauseLimitSeconds, data);
                                    } catch (Exception e) {
                                        Logger.logErrorWithCause("newssdk", "add countdown view error:", e);
                                    }
                                }
                            }
                        }, articleId, getBaseUrl(), articleType);
                    }
                }
                // Title and the subclass hook run on every page load, not just the first.
                title = webView.getTitle();
                BaseArticleActivity.this.onPageLoaded(view, url);
                // 加载广告位数据
                String js = NewsSdk.getInstance().getConfig().getParams().getJs();
                // evaluateJavascript returns the script's result as JSON text, where "null" means
                // nothing was returned; bad JSON is ignored and leaves no ads placed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isNullOrEmpty(js)) {
                    BaseArticleActivity.this.webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (StringUtils.isNullOrEmpty(value) || "null".equals(value)) {
                                return;
                            }
                            ArticlePositions positions = null;
                            try {
                                positions = new JsonParser().fromJson(value, ArticlePositions.class);
                            } catch (Exception e) {
                                return;
                            }
                            adPositions = positions.getPos();
                            if (null != adPositions && !adPositions.isEmpty()) {
                                layoutAds();
                            }
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // With interception off, the WebView loads every link itself.
                if(notIntercept) {
                    return false;
                }
                // 处理 / 打开的文章
                if (!StringUtils.isNullOrEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    List<String> paths = uri.getPathSegments();
                    if (null != paths && paths.size() > 0) {
                        String hostName = paths.get(0);
                        if (!StringUtils.isNullOrEmpty(hostName) && hostName.equals("article") && paths.size() > 1) {
                            String path = paths.get(1);
                            if (!path.contains("V_")) {
                                YdNewsActivity.startWithStyle(BaseArticleActivity.this, path, 0, url);
                            } else {
                                YdVideoActivity.startWithStyle(BaseArticleActivity.this, path, 1, url);
                                finish();
                            }
                        } else {
                            // 需要打开的是网页
                            LandingPageActivity.start(BaseArticleActivity.this, null, url, 0);
                        }
                    } else {
                        LandingPageActivity.start(BaseArticleActivity.this, null, url, 0);
                    }
                }
                // 其它的处理
                return BaseArticleActivity.this.shouldOverrideUrl(view, url);
            }
        });
    }

    /**
     * 开始倒计时
     *
     * @param countdownView     倒计时View
     * @param layoutParams      参数
     * @param countdownSeconds  多少秒
     * @param pauseLimitSeconds 暂停的上限
     * @param data              附加数据
     */
    private void startCountdownView(AbstractCountdownView countdownView,
                                    ViewGroup.LayoutParams layoutParams,
                                    int countdownSeconds,
                                    int pauseLimitSeconds,
                                    Object data) {
        // 启动倒计时View
        this.countdownData = data;
        this.countdownView = countdownView;
        this.countdownSeconds = countdownSeconds;
        this.pauseLimitSeconds = pauseLimitSeconds;
        // The baseline comes from the current play time before start() resets it to 0.
        this.lastPlayTime = countdownAnimator.getCurrentPlayTime();
        webRoot.addView(countdownView, layoutParams);
        countdownAnimator.setDuration(countdownSeconds * 1000L);

        ScreenUtils.keepScreenOn();
        // start() triggers onAnimationStart, which records the start time and calls the view's
        // onStart.
        countdownAnimator.start();

        // A countdown that starts while the activity is in the background is paused at once, so it
        // does not advance until onResume.
        if (paused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            countdownAnimator.pause();
        }
    }
    //endregion

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setVisibility(View.VISIBLE);
        // Progress above 98 is treated as done and hides the bar.
        if (newProgress > 98) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * 用于让子Activity处理页面加载完毕的事件
     *
     * @param view      WebView
     * @param url       当前加载链接
     */
    public abstract void onPageLoaded(WebView view, String url);

    /**
     * 获取文章中链接应该用什么方式打开
     *
     * @param view      WebView
     * @param url       当前链接
     * @return          是否拦截该链接
     */
    public abstract boolean shouldOverrideUrl(WebView view, String url);
}
