/*
 * Runs each GET or POST on a thread pool by handing it to the inherited execute. The calling
 * thread returns at once, and results arrive later through the callback.
 */
package news.network;

import news.api.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步链接
 */
public class AsyncHttpClient extends HttpTransport {

    /**
     * Cached pool: idle threads are reused and new ones are started as needed, so concurrent
     * requests do not wait in a queue behind each other.
     */
    private final ExecutorService executor;

    public AsyncHttpClient() {
        executor = Executors.newCachedThreadPool();
    }

    public void get(final String url, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, HttpMethod.GET, null, callback);
            }
        });
    }

    public void post(Request req, final ResponseCallback callback){
        // These headers go into the map shared by HttpTransport and stay there, so they also apply
        // to every later request made by this client.
        addHeaders(req.getHeaders());
        post(req.getUrl(),req.getBody(),callback);
    }

    public void get(Request req, final ResponseCallback callback){
        addHeaders(req.getHeaders());
        get(req.getUrl(),callback);
    }

    public void post(final String url, final String json, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, HttpMethod.POST, json, callback);
            }
        });
    }
}
