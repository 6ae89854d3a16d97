/*
 * Presenter for the comment screen that only hands its view to BasePresenter.
 */
package com.mob.newssdk.core.detail.article.comment;

import news.webpage.BasePresenter;

public class CommentPresenter extends BasePresenter<CommentView>{

	public CommentPresenter(CommentView view) {
		super(view);
	}

}
