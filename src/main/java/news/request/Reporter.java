/*
 * Sends one-off HTTP reports: each method builds a request, creates a new AsyncHttpClient and
 * sends it by GET, except sendEvent, which uses POST. The Quietly methods pass an empty
 * JsonCallback, so both responses and errors are dropped.
 */
package news.request;

import news.api.ApiRequest;
import news.api.RequestFactory;
import news.network.AsyncHttpClient;
import news.network.JsonCallback;
import news.network.ResponseCallback;
import news.stat.StatRequest;

import org.json.JSONObject;

/**
 * 一些简单的上报.
 */
public class Reporter {

    /**
     * 发送默认统计数据.
     */
    public static void sendDefault(ResponseCallback callback) {
        // The request is whatever StatRequest's no-argument constructor builds; only the callback
        // comes from the caller.
        StatRequest bean = new StatRequest();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(bean, callback);
    }

    /**
     * 发送监控地址，并忽略返回数据
     *
     * @param urls 监控地址
     */
    public static void sendUrlQuietly(String urls, ResponseCallback callback) {
        // Built by the monitor request factory rather than the URL factory used in sendUrl.
        ApiRequest bean = RequestFactory.createMonitorRequest(urls);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(bean, new JsonCallback() {
            @Override
            public void onJson(JSONObject json) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * 统计埋点事件.
     */
    public static void sendEvent(String category, String label, int cid, String from, int position,
                                 long timestamp, ResponseCallback callback) {
        // All arguments go straight to the factory; the caller's callback receives the result.
        ApiRequest bean = RequestFactory.createEventRequest(category, label, cid, from, position, timestamp);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(bean, callback);
    }

    /**
     * 发送监控地址
     *
     * @param urls 监控地址
     */
    public static void sendUrl(String urls, ResponseCallback callback) {
        // The response reaches the caller's callback, unlike in sendUrlQuietly.
        ApiRequest bean = RequestFactory.createUrlRequest(urls);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(bean, callback);
    }

    /**
     * 发送监控地址，并忽略返回数据
     */
    public static void sendPairQuietly(String url, String pair) {
        // Both the URL and the pair go to the factory; the empty callback discards success and
        // failure alike.
        ApiRequest bean = RequestFactory.createPairRequest(url, pair);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(bean, new JsonCallback() {
            @Override
            public void onJson(JSONObject json) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }
}
