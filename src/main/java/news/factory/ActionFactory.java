/*
 * Builds a new AdPresenter for the given NewsRequest on every call.
 */
package news.factory;

import news.presenter.AdPresenter;
import news.feed.NewsRequest;

public class ActionFactory {

    public static AdPresenter create(NewsRequest request) {
        return new AdPresenter(request);
    }
}
