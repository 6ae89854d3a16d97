/*
 * Presenter for the news screen that only hands its view to BasePresenter.
 */
package com.mob.newssdk.core.detail.article.news;

import news.webpage.BasePresenter;

public class NewsPresenter extends BasePresenter<NewsView> {

	public NewsPresenter(NewsView view) {
		super(view);
	}

}
