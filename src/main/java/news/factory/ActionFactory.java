package news.factory;

import news.presenter.AdPresenter;
import news.request.AdRequest;

public class ActionFactory {

    /**
     * Each call builds a new presenter for the given request.
     */
    public static AdPresenter create(AdRequest request) {
        return new AdPresenter(request);
    }
}
