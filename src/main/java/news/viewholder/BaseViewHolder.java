package news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mob.newssdk.R;
import com.mob.newssdk.ThemeConfig;
import com.mob.newssdk.adapter.NewsAdapter;
import com.mob.newssdk.core.detail.article.gallery.YdGalleryActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;
import com.mob.newssdk.widget.feedback.normal.CardBottomPanelWrapper;

import news.ad.AdInfo;
import news.ad3.AdClickHandler;
import news.model.Card;
import news.util.ImageDisplay;

/**
 * A card of the feed list: the adapter hands it its card (setData), then it shows it (bind). A tap
 * opens the page the card's type needs; an ad's opens its deep link or its news page.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected NewsAdapter adapter;
    protected Card card;
    protected final Context context;
    protected final TextView titleTextView;
    protected final CardBottomPanelWrapper bottomPanel;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Null when the layout has no news_title, which setData checks.
        titleTextView = (TextView) findView(R.id.news_title);
        bottomPanel = new CardBottomPanelWrapper(itemView);
    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    /** Takes the card and shows its title (in the theme's size) where the layout has one. */
    public void setData(Card card, NewsAdapter adapter) {
        this.card = card;
        this.adapter = adapter;
        if (titleTextView != null) {
            // With themeSize true the size is ThemeConfig's scale, in sp.
            bindTitle(titleTextView, true);
        }
        // Runs after card and adapter are set, so subclasses can use both.
        onBind(card);
    }

    public abstract void bind();

    protected abstract void onBind(Card item);

    protected void bindTitle(TextView view, boolean themeSize) {
        // card must have been set by setData.
        view.setText(card.title);
        if (themeSize) {
            view.setTextSize(ThemeConfig.getInstance().getScale());
        }
    }

    protected boolean shouldHideImage() {
        // Null or empty hides the image; NewsList gives "" when there is none.
        return TextUtils.isEmpty(card.imageUrl);
    }

    /** Shows a small card image, rounded; the kind is the image's place on the card. */
    protected void loadImage(ImageView view, String url, int kind) {
        ImageDisplay.displayImage(view, url);
    }

    /** Shows or hides the card's content: every view of the card but its bottom panel. */
    protected void setContentVisible(boolean visible) {
        View content = findView(R.id.news_card_content);
        // A layout without news_card_content is left as it is.
        if (content != null) {
            content.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // An ad opens its deep link or news page whatever its type string.
        if (card instanceof AdInfo) {
            AdClickHandler.openDeepLinkOrNews(context, (AdInfo) card);
        } else if ("video".equals(card.type)) {
            YdVideoActivity.start(context, card);
        } else if ("gallery".equals(card.type)) {
            YdGalleryActivity.start(context, card);
        } else {
            YdNewsActivity.start(context, card);
        }
    }
}
