/*
 * Fetches one page of recommended videos and hands it back through FeedCallback. loadVideos posts
 * the user id as form data to the content path under ApiConfig's domain, with the response handled
 * on the context's main looper. The response is checked layer by layer: HTTP status, then body,
 * errCode, data and feed. The first bad layer ends the load with onResult(null, null). Only a
 * network failure passes a Throwable, and a cancelled request gets no callback. cancel gives the
 * context to the shared client's cancel call.
 */
package video.core;

import android.content.Context;

import com.mob.videosdk.VideoSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.log.Logger;
import video.util.HttpClient;
import video.net.HttpResponse;
import video.net.RequestBuilder;
import video.net.RequestContext;
import video.net.ResponseCallback;
import video.model.ApiResponse;
import video.model.FeedResponse;
import video.model.VideoFeedItem;

/**
 * 负责加载推荐列表数据
 */
public class FeedLoader {

    /**
     * Called once per load unless it is cancelled: with the list and a null error on success, with
     * both null when the server reply is unusable, or with a null list and the error on network
     * failure. Callers must check both arguments to tell these apart.
     */
    public interface FeedCallback {
        void onResult(List<VideoFeedItem> feedItems, Throwable t);
    }

    public FeedLoader() {
    }

    /**
     * 加载视频推荐列表
     *
     * @param context:主要用于保证回调在主线程执行
     * @param callback:加载完成的回调，通过此回调获取推荐列表或者错误信息
     */
    public void loadVideos(Context context, final FeedCallback callback) {
        RequestBuilder builder = HttpClient.getClient();
        String url = ApiConfig.getInstance().getDomain() + "/content/bloom/contentsIn/10000";
        Map<String, String> formData = new HashMap<>(1);
        String userId = VideoSdk.getInstance().getConfig().getUserId();
        // A missing user id is sent as an empty uid rather than left out.
        formData.put("uid", userId == null ? "" : userId);
        // Binding the callback to the main looper makes onResult run on the UI thread.
        builder.request(context, url, formData, null, new ResponseCallback<ApiResponse<FeedResponse<VideoFeedItem>>>(context.getMainLooper()) {
            @Override
            public void onResponse(RequestContext ctx, HttpResponse<ApiResponse<FeedResponse<VideoFeedItem>>> response) {
                if (!response.isSuccessful()) {
                    Logger.e("", "loadVideos: code=" + response.code());
                    callback.onResult(null, null);
                    return;
                }
                ApiResponse<FeedResponse<VideoFeedItem>> body = response.body();
                if (body == null) {
                    Logger.e("", "loadVideos: body=null");
                    callback.onResult(null, null);
                    return;
                }
                if (body.getErrCode() != 0) {
                    Logger.e("", "loadVideos: errCode=" + body.getErrCode() + " errMsg="
                            + body.getErrMsg());
                    callback.onResult(null, null);
                    return;
                }
                FeedResponse<VideoFeedItem> data = body.getData();
                if (data == null) {
                    Logger.e("", "loadVideos: data=null");
                    callback.onResult(null, null);
                    return;
                }
                FeedResponse.FeedPage<VideoFeedItem> feed = data.getFeed();
                if (feed == null) {
                    Logger.e("", "loadVideos: feed=null");
                    callback.onResult(null, null);
                    return;
                }
                // The list itself may be null or empty if the server sent none, and the more flag
                // is not read, so only this one page is returned.
                callback.onResult(feed.getList(), null);
            }

            @Override
            public void onFailure(RequestContext ctx, Throwable t) {
                // 请求被取消时不回调
                if (ctx.isCanceled()) {
                    return;
                }
                Logger.e("", "loadVideos: " + t.getMessage());
                callback.onResult(null, t);
            }
        });
    }

    /**
     * Pass the same context that was given to loadVideos.
     */
    public void cancel(Context context) {
        HttpClient.getClient().cancel(context, true);
    }
}
