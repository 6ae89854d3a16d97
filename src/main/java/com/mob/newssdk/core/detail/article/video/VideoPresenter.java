/*
 * Presenter for the video screen that only hands its view to BasePresenter.
 */
package com.mob.newssdk.core.detail.article.video;

import news.webpage.BasePresenter;

public class VideoPresenter extends BasePresenter<VideoView> {

	public VideoPresenter(VideoView view) {
		super(view);
	}
}
