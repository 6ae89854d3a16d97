/*
 * Base activity for web articles. It reads the card, style and URL from the launching intent and
 * derives articleType from them, which onPageLoaded later consults. It also attaches the video and
 * non-video layouts that subclasses supply to the web container.
 */
package news.webpage;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mob.newssdk.NewsType;
import com.mob.newssdk.R;
import com.mob.newssdk.core.newweb.LiteWebView;
import news.article.BaseArticleActivity;
import news.card.Card;

public abstract class BaseWebActivity<P extends BasePresenter> extends BaseArticleActivity<P> implements WebPageCallback {
    protected Card card;
    protected boolean hasCard = false;
    protected int style = 0;

    @Override
    protected void initWebContainer() {
        super.initWebContainer();

        //设置内嵌视频的非全屏布局
        webView=(LiteWebView)findViewById(R.id.web_container);

        // Both hooks return null by default, so a layout is attached only when a subclass
        // overrides its hook.
        View nonVideoView= getNonVideoView();
        if(nonVideoView!=null){
            webView.setActivityNonVideoView(nonVideoView);
        }
        ViewGroup videoView=getVideoView();
        if(videoView!=null){
            webView.setActivityVideoView(videoView);
        }

    }

    @Override
    protected void readIntentExtras() {
        card = getIntent().getParcelableExtra("card");
        style = getIntent().getIntExtra("style", 0);
        url = getIntent().getStringExtra("news_url");
        String docid = getIntent().getStringExtra("docid");
        if (card != null) {
            hasCard = true;
        } else {
            hasCard = false;
        }
        // A card, when present, decides the URL and type, and the style extra is then ignored.
        if (hasCard) {
            this.url = card.url;//如果存在card，则可认为url一定也和card.url一样

            String extra = card.extra;

            // Both video_live and video map to VIDEO, advertisement maps to AD, and any other or
            // null type maps to ARTICLE.
            if( "video_live".equals(card.type) ){
                //直播
                articleType=NewsType.VIDEO;
            }else if("video".equals(card.type)){
                //录播
                articleType=NewsType.VIDEO;
            }else if("advertisement".equals(card.type)){
                //广告
                articleType=NewsType.AD;
            }else{
                articleType=NewsType.ARTICLE;
            }

        } else {
            // Without a card, only style 1 selects VIDEO. A missing extra defaults to 0 and gives
            // ARTICLE.
            if (1 == style) {
                //直播
                articleType=NewsType.VIDEO;
            }else{
                articleType=NewsType.ARTICLE;
            }
        }
    }

    /**
     * Subclass hook; returning null leaves the web view's non-video view unset.
     */
    protected View getNonVideoView() {
        return null;
    }


    protected ViewGroup getVideoView() {
        return null;
    }

    @Override
    public void onPageLoaded(WebView view, String title) {
        // Video pages keep their toolbar text. Appending "" turns a null title into the text
        // "null".
        if (view != null && articleType != NewsType.VIDEO) {
            toolbar.setToolBarTxt(view.getTitle() + "");
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Returns true for every URL, whatever the view or address.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
