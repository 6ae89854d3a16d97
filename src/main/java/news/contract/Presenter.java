package news.contract;

import android.app.Activity;

import news.loader.NewsLoader;
import news.model.RequestBase;

/** Loads the feed's first page again (refresh) or its next page (loadMore). */
public interface Presenter {

    /**
     * request names the page to load; the callback gets the result of the load.
     */
    void refresh(Activity activity, RequestBase request, NewsLoader.LoadCallback callback);

    void loadMore(Activity activity, RequestBase request, NewsLoader.LoadCallback callback);
}
