/*
 * Binds a news card to a view holder that shows its title and one large image, hidden when the
 * card has no image URL.
 */
package news.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.adapter.NewsAdapter;
import com.mob.newssdk.widget.views.YdRatioImageView;

import news.image.ImageLoader;
import news.model.Card;
import news.viewholder.BaseViewHolder;

public class LargeImageHolder extends BaseViewHolder {
    private TextView describeView;
    private ImageView largeImage;
    private View clickArea;

    public LargeImageHolder(NewsAdapter adapter, View view) {
        super(view);
        // adapter is a field inherited from BaseViewHolder.
        this.adapter = adapter;
        this.describeView = (TextView) findView(R.id.news_describe);
        this.largeImage = (ImageView) findView(R.id.large_news_image);
        this.clickArea = findView(R.id.channel_news_normal_item);
        this.clickArea.setOnClickListener(this);
        // The 0.5625 ratio is set only when the layout supplies a YdRatioImageView.
        if(largeImage instanceof YdRatioImageView) {
            ((YdRatioImageView) largeImage).setLengthWidthRatio(0.5625f);
        }
    }

    @Override
    public void bind() {
        describeView.setText(card.title);
        // GONE takes the image out of the layout, so the title alone fills the item.
        if(TextUtils.isEmpty(card.imageUrl)) {
            largeImage.setVisibility(View.GONE);
        } else {
            largeImage.setVisibility(View.VISIBLE);
            ImageLoader.load(largeImage, card.imageUrl);
        }
    }

    @Override
    protected void onBind(Card item) {}

}
