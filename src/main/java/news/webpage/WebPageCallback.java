/*
 * Declares no members of its own; it bounds the view type of BasePresenter.
 */
package news.webpage;

import news.mvp.BaseView;

public interface WebPageCallback extends BaseView {
}
