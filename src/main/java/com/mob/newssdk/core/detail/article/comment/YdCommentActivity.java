/*
 * Shows a comment web page under the common toolbar, with a fixed title. The static start method
 * passes a style and a URL as extras, and clicks are left to the base web activity.
 */
package com.mob.newssdk.core.detail.article.comment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mob.newssdk.R;
import news.webpage.BaseWebActivity;

public class YdCommentActivity extends BaseWebActivity<CommentPresenter> implements CommentView{
	private TextView toolbarText;


	@Override
	protected int getLayoutId() {
		return R.layout.news_activity_web;
	}

	@Override
	protected int getToolbarLayoutId() {
		return R.layout.news_toolbar_common_layout;
	}

	@Override
	protected void initWebContainer() {
		super.initWebContainer();
		toolbarText = (TextView) findViewById(R.id.toolbar_text);
		// The title is the fixed comment label, not taken from the loaded page.
		toolbarText.setText("评论");
	}

	@Override
	public void initPresenter() {
		// The presenter is created but not kept in a field here; its constructor passes this view
		// to BasePresenter.
		new CommentPresenter(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Launch failures are printed and swallowed. The keys "style" and "news_url" are the same ones
	 * YdNewsActivity and YdVideoActivity use in startWithStyle.
	 */
	public static void start(Activity activity, int style, String url) {
		try {
			Intent intent = new Intent(activity, YdCommentActivity.class);
			intent.putExtra("style", style);
			intent.putExtra("news_url", url);
			activity.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
