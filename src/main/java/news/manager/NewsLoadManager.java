package news.manager;

import android.app.Activity;

import news.loader.NewsLoader;

/** Loads (load) or shows first and then loads (present) a request's response. */
public interface NewsLoadManager<Request, Response> {

    /**
     * Same contract as NewsLoader.load; present differs by showing first.
     */
    void load(Activity activity, Request request, NewsLoader.LoadCallback<Response> callback);

    void present(Activity activity, Request request, NewsLoader.LoadCallback<Response> callback);
}
