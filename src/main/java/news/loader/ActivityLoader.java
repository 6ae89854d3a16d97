/*
 * Adapts a NewsLoadManager to NewsLoader by forwarding each load call, with its activity, request
 * and callback, to the manager's load method.
 */
package news.loader;

import android.app.Activity;

import news.manager.NewsLoadManager;
import news.feed.NewsRequest;
import news.feed.NewsResponse;

public class ActivityLoader<Request extends NewsRequest, Response extends NewsResponse> implements NewsLoader<Request, Response> {

    private NewsLoadManager<Request, Response> loader;

    public ActivityLoader(NewsLoadManager<Request, Response> loader) {
        this.loader = loader;
    }

    @Override
    public void load(Activity activity, Request request, LoadCallback<Response> callback) {
        loader.load(activity, request, callback);
    }

}
