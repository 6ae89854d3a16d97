/*
 * Loads one page of news cards together with native express ads and a draw-video entry from the ad
 * SDK, and hands all three to a LoadCallback as one NewsResponse. The page comes through
 * Reporter.sendEvent and the ads and entry come through AdSdk listeners. Every listener writes
 * into shared one-slot arrays and then calls notifyIfReady, which decides whether enough has
 * arrived. The notified flag lets the callback fire at most once, so results that arrive after
 * delivery are dropped. Ad show, click, close and error events are passed on to NewsSdk's ad event
 * listener when one is set.
 */
package news.ad2;

import android.app.Activity;
import android.content.Intent;

import com.mob.adsdk.AdSdk;
import com.mob.newssdk.DrawFeedActivity;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import news.cache.CacheManager;
import news.error.LoadException;
import news.feed.NewsRequest;
import news.feed.NewsResponse;
import news.net.NetworkCall;
import news.loader.NewsLoader;
import news.model.Card;
import news.model.NewsList;
import news.network.JsonCallback;
import news.request.Reporter;

import org.json.JSONObject;

public class AdLoader implements NetworkCall<NewsRequest, NewsResponse> {

    /**
     * Starts up to three loads at once: the news page, native express ads and a draw-video entry.
     * Each callback records its result in a one-slot array so the anonymous listeners can write
     * it, and in loaded whether the page and the ads have come, then calls notifyIfReady.
     */
    public void loadAds(final Activity activity, NewsRequest request, final NewsLoader.LoadCallback<NewsResponse> callback) {
        final List<Card> items = new ArrayList<Card>();
        // Each call to notifyIfReady passes these values as they stand at that moment, so a later
        // callback sees errors set earlier.
        Throwable itemsError[] = {null};
        final List<AdSdk.NativeExpressAd> ads = new ArrayList<AdSdk.NativeExpressAd>();
        Throwable adsError[] = {null};
        final Object[] drawEntry = {null};
        Throwable drawError[] = {null};
        final boolean[] notified = {false};
        // loaded[0] is set when the page arrives and loaded[1] only in onAdLoad; the draw entry
        // has no flag and is seen through drawEntry being non-null.
        final boolean[] loaded = {false, false};
        Reporter.sendEvent(request.channelId, request.channelName, request.pageSize, request.cursor, request.pageIndex, request.extra, new JsonCallback() {
            @Override
            public void onJson(JSONObject ret) {
                NewsList newsList = new NewsList();
                newsList.parse(ret);
                // The cache gets the raw JSON as received, not the parsed list.
                CacheManager.getInstance().getStore().save(ret, true);
                items.addAll(newsList.getItems());
                loaded[0] = true;
                notifyIfReady(items, itemsError[0], ads, adsError[0], drawEntry[0], drawError[0], callback, notified, loaded);
            }

            @Override
            public void onError(Throwable t) {
                itemsError[0] = t;
                notifyIfReady(items, itemsError[0], ads, adsError[0], drawEntry[0], drawError[0], callback, notified, loaded);
            }
        });

        if (!NewsSdk.getInstance().hasAd()) {
            // Without the ad SDK both ad slots count as failed and nothing more is requested, so
            // the page alone completes the load.
            adsError[0] = drawError[0] = new LoadException(1, "No AdSdk");
            return;
        } else if(request.adCount <= 0) {
            // With no ads wanted, the page can complete the load at once, so a draw entry
            // requested below is included only if it came first.
            adsError[0] = new LoadException(2, "Not insert");
        } else {
            String unitId = NewsSdk.getInstance().getConfig().getUnitId();
            // The ad width is the screen width converted from pixels to dp.
            float width = DisplayUtils.px2dp(activity, DisplayUtils.getScreenWidthPx());
            AdSdk.getInstance().loadNativeExpressAd(activity, unitId, width, request.adCount, new AdSdk.NativeExpressAdListener() {

                @Override
                public void onAdLoad(List<AdSdk.NativeExpressAd> infos) {
                    ads.addAll(infos);
                    loaded[1] = true;
                    notifyIfReady(items, itemsError[0], ads, adsError[0], drawEntry[0], drawError[0], callback, notified, loaded);
                }

                @Override
                public void onError(String unitId, int code, String message) {
                    NewsSdk.AdListener listener = NewsSdk.getInstance().getAdEventListener();
                    if (listener != null) {
                        listener.onError(unitId, code, message);
                    }
                    // Only an error with a null unitId is recorded in adsError; any other error
                    // reaches the app listener only and leaves the load waiting on other results.
                    if (unitId != null) {
                        return;
                    }
                    adsError[0] = new LoadException(code, message);
                    notifyIfReady(items, itemsError[0], ads, adsError[0], drawEntry[0], drawError[0], callback, notified, loaded);
                }

                @Override
                public void onAdShow(String unitId) {
                    NewsSdk.AdListener listener = NewsSdk.getInstance().getAdEventListener();
                    if (listener != null) {
                        listener.onAdShow(unitId);
                    }
                }

                @Override
                public void onAdClick(String unitId) {
                    NewsSdk.AdListener listener = NewsSdk.getInstance().getAdEventListener();
                    if (listener != null) {
                        listener.onAdClick(unitId);
                    }
                }

                @Override
                public void onAdClose(String unitId) {
                    NewsSdk.AdListener listener = NewsSdk.getInstance().getAdEventListener();
                    if (listener != null) {
                        listener.onAdClose(unitId);
                    }
                }
            });
        }

        // A negative draw-entry position means no entry is requested; the draw error then lets the
        // load finish once the ads have loaded.
        if (NewsSdk.getInstance().getConfig().getParams().getDrawEntryPos() < 0) {
            drawError[0] = new LoadException(2, "Not insert");
        } else {
            String unitId = NewsSdk.getInstance().getConfig().getDrawEntryUnitId();
            try {
                AdSdk.getInstance().loadDrawVideoEntry(activity, unitId,new AdSdk.DrawVideoEntryListener() {
                    @Override
                    public void onLoad(String unitId, AdSdk.DrawVideoEntry entry) {
                        drawEntry[0] = entry;
                        notifyIfReady(items, itemsError[0], ads, adsError[0], drawEntry[0], drawError[0], callback, notified, loaded);
                    }

                    @Override
                    public void onError(String unitId, int code, String message) {
                        drawError[0] = new LoadException(code, message);
                        notifyIfReady(items, itemsError[0], ads, adsError[0], drawEntry[0], drawError[0], callback, notified, loaded);
                    }

                    @Override
                    public void onClick(String unitId, int position) {
                        // A click on the draw entry opens DrawFeedActivity from the activity
                        // passed to loadAds.
                        Intent intent = new Intent(activity, DrawFeedActivity.class);
                        activity.startActivity(intent);
                    }
                });
            } catch (Throwable t) {
                // The error is only stored here, with no call to notifyIfReady, so it counts from
                // the next callback on.
                drawError[0] = new LoadException(3, "No draw video");
            }
        }

    }

    /**
     * Rules: an items error always fails the load. Success needs the page plus one of: an empty
     * page, an ads error, loaded ads (even none) with a draw error, or a draw entry.
     */
    private void notifyIfReady(List<Card> items, Throwable itemsError, List<AdSdk.NativeExpressAd> ads, Throwable adsError, Object drawEntry, Throwable drawError, NewsLoader.LoadCallback<NewsResponse> callback, boolean[] notified, boolean[] loaded) {
        // After a response or failure has been delivered, every later result is ignored.
        if(notified[0]) return;
        if(itemsError != null) {
            callback.onFailed(itemsError);
            notified[0] = true;
        } else if (loaded[0] && (items.isEmpty() || adsError != null || (loaded[1] && drawError != null) || drawEntry != null)) {
            callback.onLoaded(new NewsResponse(items, ads, drawEntry));
            notified[0] = true;
        }
    }

}
