/*
 * Generic web-page presenter that hands its view to Presenter unchanged.
 */
package news.webpage;

import news.mvp.Presenter;

/**
 * 新闻详情页(含广告)页Presenter
 */
public class BasePresenter<V extends WebPageCallback> extends Presenter<V> {
    public BasePresenter(V view) {
        super(view);
    }

}
