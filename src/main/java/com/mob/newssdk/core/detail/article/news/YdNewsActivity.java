/*
 * Shows a news article in a web page and registers itself as the chrome client callback of the web
 * view. It has three launchers. start passes a NewsCard, startNotIntercept adds a "not_intercept"
 * flag to that, and startWithStyle passes a style, URL and docid in place of a card. Each launcher
 * catches and prints launch exceptions instead of throwing them.
 */
package com.mob.newssdk.core.detail.article.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mob.newssdk.R;
import com.mob.newssdk.core.newweb.LiteWebChromeClient.ChromeClientCallback;
import news.card.NewsCard;
import news.webpage.BaseWebActivity;

public class YdNewsActivity extends BaseWebActivity<NewsPresenter> implements NewsView, ChromeClientCallback {


	@Override
	protected int getLayoutId() {
		return R.layout.news_activity_web;
	}

	@Override
	protected int getToolbarLayoutId() {
		return R.layout.news_toolbar_common_layout;
	}


	@Override
	protected void initWebView() {
		super.initWebView();
		// Set after super.initWebView, so it works on the web view the base setup has just
		// prepared.
		webView.setChromeClientCallback(this);
	}

	@Override
	public void initPresenter() {
		new NewsPresenter(this);
	}


	public static void start(Context context, NewsCard card) {
		try {
			Intent intent = new Intent(context, YdNewsActivity.class);
			intent.putExtra("card", card);
			context.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same as start, but also writes the boolean under "not_intercept".
	 */
	public static void startNotIntercept(Context context, NewsCard card,boolean isNotIntercpet) {
		try {
			Intent intent = new Intent(context, YdNewsActivity.class);
			intent.putExtra("card", card);
			intent.putExtra("not_intercept", isNotIntercpet);
			context.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No "card" extra is written here; the page is described only by style, news_url and docid.
	 */
	public static void startWithStyle(Activity activity,String docid, int style, String url) {
		try {
			Intent intent = new Intent(activity, YdNewsActivity.class);
			intent.putExtra("style",style);
			intent.putExtra("news_url", url);
			intent.putExtra("docid", docid);
			activity.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
