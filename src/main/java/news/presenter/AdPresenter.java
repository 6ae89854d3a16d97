/*
 * Presenter that serves refresh and load-more alike through one AdLoader, then marks the channel's
 * refresh key in RefreshRecorder. Both calls pass the request on as a NewsRequest.
 */
package news.presenter;

import android.app.Activity;

import com.mob.newssdk.utils.RefreshRecorder;

import news.ad2.AdLoader;
import news.config.FeedConfig;
import news.contract.BasePresenter;
import news.contract.Presenter;
import news.feed.NewsRequest;
import news.feed.NewsResponse;
import news.loader.NewsLoader;
import news.model.RequestBase;

public class AdPresenter extends BasePresenter implements Presenter {
    private AdLoader adLoader;
    private FeedConfig sdkConfig;

    public AdPresenter(FeedConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        this.adLoader = new AdLoader();
    }

    @Override
    public void refresh(Activity activity, RequestBase request, NewsLoader.LoadCallback callback) {
        // The request must be a NewsRequest, or the cast throws ClassCastException.
        adLoader.loadAds(activity, (NewsRequest) request, callback);
        // The refresh is marked as soon as the load starts, not when it finishes, so a failed load
        // is still recorded.
        RefreshRecorder.markRefreshed(FeedConfig.refreshKey(sdkConfig.getChannelId()));
    }

    @Override
    public void loadMore(Activity activity, RequestBase request, final NewsLoader.LoadCallback callback) {
        // The wrapper passes failures and results through unchanged to the caller's callback.
        adLoader.loadAds(activity, (NewsRequest)request, new NewsLoader.LoadCallback<NewsResponse>() {
            @Override
            public void onFailed(Throwable t) {
                callback.onFailed(t);
            }

            @Override
            public void onLoaded(NewsResponse adList) {
                callback.onLoaded(adList);
            }
        });
        RefreshRecorder.markRefreshed(FeedConfig.refreshKey(sdkConfig.getChannelId()));
    }
}
