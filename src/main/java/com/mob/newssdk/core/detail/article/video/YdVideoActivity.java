/*
 * Plays a video article in a web page and handles fullscreen and orientation. readIntentExtras
 * keeps the screen awake and registers for network changes, and onDestroy unregisters, so the
 * listener lasts as long as the activity. In landscape, back first returns to portrait, and
 * setPortrait turns window fullscreen on or off to match. The web view's state is saved into and
 * restored from the activity's instance-state bundle.
 */
package com.mob.newssdk.core.detail.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.ScreenUtils;
import com.mob.newssdk.utils.WindowUtils;

import news.card.NewsCard;
import news.util.NetworkMonitor;
import news.util.NetworkMonitor.NetworkListener;
import news.webpage.BaseWebActivity;

public class YdVideoActivity extends BaseWebActivity<VideoPresenter> implements VideoView, NetworkListener {
	/**
	 * Starts as portrait and is updated in onConfigurationChanged whenever the system reports a
	 * different orientation.
	 */
	private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;


	@Override
	protected int getLayoutId() {
		return R.layout.news_activity_web2;
	}

	@Override
	protected int getToolbarLayoutId() {
		return R.layout.news_toolbar_common_video_layout;
	}


	@Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        ScreenUtils.keepAwake(this);
        // Matched by removeListener in onDestroy. The pair must stay balanced, or the singleton
        // monitor keeps a reference to a destroyed activity.
        NetworkMonitor.getInstance().addListener(this);
    }

    @Override
    public void initPresenter() {
        new VideoPresenter(this);
    }

    public static void start(Context context, NewsCard card) {
        try {
            Intent intent = new Intent(context, YdVideoActivity.class);
            intent.putExtra("card", card);
            context.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View getNonVideoView() {
        // The root layout is the non-video view, paired with the layout_video_full container that
        // getVideoView returns.
        return findViewById(R.id.layout_root);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Hides the progress bar on every progress update, so it is never shown on this screen.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected ViewGroup getVideoView() {
        return (ViewGroup) findViewById(R.id.layout_video_full);
    }

    /**
     * When orientation is landscape, the state setPortrait makes fullscreen, back first returns to
     * portrait instead of leaving.
     */
    @Override
    public void onBackPressed() {
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// 切换到竖屏
			setPortrait(true);
		} else {
			super.onBackPressed();
		}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		int orientation = newConfig.orientation;
		// lastOrientation only records the last orientation reported by the system.
		if (orientation != lastOrientation) {
			lastOrientation = orientation;
		}
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNetworkChanged(boolean isWifi) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the web view's history from the same bundle that onSaveInstanceState filled.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the web view's back/forward list in the activity bundle so it survives the
        // activity being recreated.
        webView.saveState(outState);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while the activity is still fully alive.
        NetworkMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

	@Override
	public void setPortrait(boolean isPort) {
		super.setPortrait(isPort);
		// Reads the inherited orientation field after super.setPortrait has updated it. Portrait
		// clears window fullscreen, and landscape sets it.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowUtils.clearFullscreen(this);
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			WindowUtils.setFullscreen(this);
		}
	}

	/**
	 * Mirrors YdNewsActivity.startWithStyle with the same style, news_url and docid extras, but
	 * opens the video screen.
	 */
	public static void startWithStyle(Activity activity, String docid, int style, String url) {
		try {
			Intent intent = new Intent(activity, YdVideoActivity.class);
			intent.putExtra("style",style);
			intent.putExtra("news_url", url);
			intent.putExtra("docid", docid);
			activity.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
