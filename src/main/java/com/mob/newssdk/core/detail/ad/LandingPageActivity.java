/*
 * Opens an ad landing URL in an embedded web view, with close, back and "more" buttons drawn from
 * the activity's own layout. readIntentExtras reads the URL and optional ad card and chooses the
 * article type. initWebContainer wires the buttons to onClick and turns on cookies. onPageLoaded
 * shows the close button once the page has history, and onPause and onResume pass the lifecycle on
 * to the web view. The static start method builds the launching intent.
 */
package com.mob.newssdk.core.detail.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mob.newssdk.NewsType;
import com.mob.newssdk.R;
import com.mob.newssdk.core.newweb.LiteWebView;
import com.mob.newssdk.utils.CodecUtils;

import news.article.BaseArticleActivity;
import news.ad.AdInfo;
import news.log.Logger;
import news.dialog.MoreActionListener;
import news.dialog.MoreDialog;

/**
 * 跳转广告链接
 */
public class LandingPageActivity extends BaseArticleActivity implements View.OnClickListener {

	/**
	 * Log tag used when start fails to launch the activity.
	 */
	private static final String TAG = LandingPageActivity.class.getSimpleName();
    private ImageView moreButton;
    /**
     * Set in onPause and cleared in onResume, only while a web view exists.
     */
    private boolean webViewPaused = false;
    private ImageButton backButton;
    private ImageButton closeButton;


    @Override
    protected int getToolbarLayoutId() {
        // Returns -1 rather than a layout resource id; the close, back and more buttons are looked
        // up in news_activity_ad_page instead.
        return -1;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_ad_page;
    }

    @Override
    protected void readIntentExtras() {
        // With a null intent, neither url nor articleType is touched. A non-empty URL gives AD
        // first, then a card's cardType overrides it: "video_live" or "video" gives VIDEO,
        // "advertisement" or an empty type gives AD, and anything else gives ARTICLE. For example,
        // a URL with a card of type "news" ends as ARTICLE.
        Intent intent = getIntent();
        if(intent != null){
            // Key "ad_card" matches the extra written by start.
            AdInfo adInfo = intent.getParcelableExtra("ad_card");
            url = intent.getStringExtra("url");
            if(!TextUtils.isEmpty(url)) {
	            CodecUtils.checkUrl(url);
	            articleType = NewsType.AD;
            }
            // This runs after the URL check, so the card's type wins over the AD set from the URL.
            if(adInfo != null) {
	            if("video_live".equals(adInfo.cardType) ||
		            "video".equals(adInfo.cardType)) {
		            articleType = NewsType.VIDEO;
	            } else {
		            if ("advertisement".equals(adInfo.cardType) || TextUtils.isEmpty(adInfo.cardType)) {
			            articleType = NewsType.AD;
		            } else {
			            articleType = NewsType.ARTICLE;
		            }
	            }
	            CodecUtils.checkUrl(url);
            }
        }
    }

    @Override
    protected void initWebContainer() {
        super.initWebContainer();

        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);
        // Replaces the inherited webView reference with the layout's web_container view, cast to
        // LiteWebView.
        webView = (LiteWebView) findViewById(R.id.web_container);

        CookieManager cookieMgr = CookieManager.getInstance();
        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app, not just this screen.
        cookieMgr.setAcceptCookie(true);
    }

    @Override
	public void onClick(View view) {
		// Close always finishes the activity. More opens a dialog whose action 1 reloads the page.
		// Back goes through web history before finishing.
		if (view.getId() == R.id.closeBtn) {
			finish();
		}else if (view.getId() == R.id.more_button) {
            MoreDialog dialog = new MoreDialog();
            dialog.show(getSupportFragmentManager(), null);
            dialog.setActionListener(new MoreActionListener() {
                @Override
                public void onAction( int id) {
                    // Only action id 1 is handled; any other id from the dialog is ignored.
                    switch(id) {
                        case 1:
                            webView.reload();
                            break;
                    }
                }
            });
        }else if(view.getId() == R.id.btnBack) {
            // Finishes only when the web view has no earlier page to return to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
	}

    @Override
    public void onPause() {
        if(null != webView){
            webViewPaused = true;
            // WebView.onPause is public only from API 11 (Honeycomb), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && null != webView)
                webView.onPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        // super runs first here, while onPause calls super last, so the web view is paused before
        // and resumed after the base lifecycle.
        super.onResume();

        if(null != webView){
            if(webViewPaused){
                webViewPaused = false;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webView.onResume();
            }
        }

    }

    /**
     * Any exception from building the intent or starting the activity is logged at debug level and
     * swallowed, so a failed launch leaves the caller where it was. The cast picks the Parcelable
     * overload; a null card arrives as a null extra, which readIntentExtras treats as having no
     * card.
     */
    public static void start(Activity context, AdInfo adInfo, String url, long cid) {
        try {
            Intent intent = new Intent(context, LandingPageActivity.class);
            intent.putExtra("ad_card", (Parcelable) adInfo);
            intent.putExtra("url", url);
            intent.putExtra("cid", cid);
            context.startActivity(intent);
        }catch (Exception e){
            Logger.logDebug(TAG, e.getMessage());
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        // The close button appears only once the user has navigated past the first page, and
        // nothing here hides it again.
        if(webView.canGoBack() && (closeButton != null)) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return true;
    }
}
