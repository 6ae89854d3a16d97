/*
 * Shows a gallery article in a web page with a tappable comment area. start passes the NewsCard
 * under "card". onClick first lets the base web activity handle the click. A tap on the comment
 * area then opens YdCommentActivity with style 4 and an empty URL. Launch exceptions are printed
 * and swallowed.
 */
package com.mob.newssdk.core.detail.article.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.core.detail.article.comment.YdCommentActivity;
import news.card.NewsCard;
import news.webpage.BaseWebActivity;

public class YdGalleryActivity extends BaseWebActivity<GalleryPresenter> implements GalleryView {

	private FrameLayout commentContainer;


	@Override
	protected int getLayoutId() {
		return R.layout.news_activity_web2;
	}

	@Override
	protected int getToolbarLayoutId() {
		return R.layout.news_toolbar_common_gallery_layout;
	}

	@Override
	protected void initWebContainer() {
		super.initWebContainer();

		commentContainer = (FrameLayout) findViewById(R.id.gallery_comment);
		// Routes comment-area taps to this activity's onClick, which checks for the
		// gallery_comment id.
		commentContainer.setOnClickListener(this);

		TextView commentText = (TextView) findViewById(R.id.text_comment);
	}

	@Override
	public void initPresenter() {
		new GalleryPresenter(this);
	}

	public static void start(Context context, NewsCard card) {
		try {
			Intent intent = new Intent(context, YdGalleryActivity.class);
			intent.putExtra("card", card);
			context.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Checked after the base handler, so base click behaviour still runs for the comment area.
		if (v.getId() == R.id.gallery_comment) {
			shouldShowInterstitial();
		}
	}

	private void shouldShowInterstitial(){
			YdCommentActivity.start(this,4,"");
	}
}
