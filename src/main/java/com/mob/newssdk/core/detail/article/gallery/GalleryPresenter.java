/*
 * Presenter for the gallery screen that only hands its view to BasePresenter.
 */
package com.mob.newssdk.core.detail.article.gallery;

import news.webpage.BasePresenter;

public class GalleryPresenter extends BasePresenter<GalleryView> {

	public GalleryPresenter(GalleryView view) {
		super(view);
	}
}
