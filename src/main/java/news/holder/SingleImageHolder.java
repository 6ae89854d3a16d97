/*
 * Binds a news card to a view holder with one thumbnail, using the cover URL when the card has no
 * image URL. Whether the image frame shows comes from the inherited shouldHideImage, and the
 * title's top padding changes to match. A video tag appears for display types 20, 22, 23 and 2100.
 * Clicks anywhere on the item go through this holder's onClick to the base class.
 */
package news.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mob.newssdk.R;
import com.mob.newssdk.adapter.NewsAdapter;

import news.model.Card;
import news.viewholder.BaseViewHolder;

public class SingleImageHolder extends BaseViewHolder {
    private View imageFrame = null;
    private ImageView image;
    private ImageView videoTag = null;
    private ImageView multiImageTag = null;

    public SingleImageHolder(Context context, NewsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        imageFrame = findView(R.id.news_image_frame);
        image = (ImageView) findView(R.id.news_image);
        videoTag = (ImageView) findView(R.id.video_tag);
        multiImageTag = (ImageView) findView(R.id.multi_img_tag);
        findView(R.id.channel_news_normal_item).setOnClickListener(this);
    }

    /**
     * Only the top padding changes; the other three are kept, and nothing happens when the base
     * holder has no title view.
     */
    private void setTitlePadding(int paddingTop) {
        if (titleTextView != null) {
            titleTextView.setPadding(titleTextView.getPaddingLeft(), paddingTop,
                    titleTextView.getPaddingRight(), titleTextView.getPaddingBottom());
        }
    }

    @Override
    public void setData(Card object, NewsAdapter adapter) {
        super.setData(object, adapter);
    }

    @Override
    public void bind() {
        if (TextUtils.isEmpty(this.card.imageUrl) && !TextUtils.isEmpty(this.card.coverUrl)) {
            // This writes to the card itself, so later binds of the same card treat the cover as
            // its image.
            this.card.imageUrl = this.card.coverUrl;
        }
        if (shouldHideImage()) {
            // With the image hidden, the title gets the news_title_top_padding dimension on top;
            // with the image shown, its top padding is zero.
            setTitlePadding(context.getResources().getDimensionPixelOffset(R.dimen.news_title_top_padding));
            imageFrame.setVisibility(View.GONE);
        } else {
            setTitlePadding(0);
            imageFrame.setVisibility(View.VISIBLE);
            loadImage(image, this.card.imageUrl, 3);
        }

        // The layout may not have a video tag, in which case this step is skipped.
        if (videoTag != null) {
            // video display types show the video tag
            if (this.card.displayType == 20 || this.card.displayType == 22
                    || this.card.displayType == 2100 || this.card.displayType == 23) {
                videoTag.setVisibility(View.VISIBLE);
            } else {
                videoTag.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The switch handles no ids, so every click passes straight to BaseViewHolder.onClick.
        switch (v.getId()) {
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onBind(Card item) {}
}
