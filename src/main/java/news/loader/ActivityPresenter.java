/*
 * Adapts a NewsLoadManager to NewsLoader, forwarding each load call with its activity, request and
 * callback to the manager's present method rather than load.
 */
package news.loader;

import android.app.Activity;

import news.manager.NewsLoadManager;
import news.feed.NewsRequest;
import news.feed.NewsResponse;

public class ActivityPresenter<Request extends NewsRequest, Response extends NewsResponse> implements NewsLoader<Request, Response> {

    private NewsLoadManager<Request, Response> loader;

    public ActivityPresenter(NewsLoadManager<Request, Response> loader) {
        this.loader = loader;
    }

    @Override
    public void load(Activity activity, Request request, LoadCallback<Response> callback) {
        loader.present(activity, request, callback);
    }

}
