/*
 * Binds a news card to a view holder with three images in a row, hiding the row when the card has
 * fewer than three image URLs. The picture-count view is hidden once in the constructor, and
 * clicks on the item go to the base holder.
 */
package news.holder;

import android.view.View;
import android.widget.ImageView;

import com.mob.newssdk.R;
import com.mob.newssdk.adapter.NewsAdapter;

import java.util.List;

import news.model.Card;
import news.viewholder.BaseViewHolder;

public class ThreeImageHolder extends BaseViewHolder {
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private View lineView;
    private View clickArea;

    public ThreeImageHolder(NewsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.image1 = (ImageView) findView(R.id.news_img1);
        this.image2 = (ImageView) findView(R.id.news_img2);
        this.image3 = (ImageView) findView(R.id.news_img3);
        this.lineView = findView(R.id.imgLine);
        // This holder hides the picture-count view and never shows it again.
        findView(R.id.picture_number).setVisibility(View.GONE);
        this.clickArea = findView(R.id.channel_news_normal_item);
        this.clickArea.setOnClickListener(this);
    }

    @Override
    public void setData(Card object, NewsAdapter adapter) {
        super.setData(object, adapter);
    }

    @Override
    public void bind() {
        List<String> images = this.card.imageUrls;
        // With null or fewer than three URLs the row is hidden and nothing loads; URLs past the
        // third are ignored.
        if (images == null || images.size() < 3) {
            lineView.setVisibility(View.GONE);
            return;
        }

        // The row is made visible again because a recycled holder may have hidden it for an
        // earlier card.
        lineView.setVisibility(View.VISIBLE);
        loadImage(image1, card.imageUrls.get(0), 3);
        loadImage(image2, card.imageUrls.get(1), 3);
        loadImage(image3, card.imageUrls.get(2), 3);
    }

    @Override
    protected void onBind(Card item) {}
}
