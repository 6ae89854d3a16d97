/*
 * Binds a video card to a view holder showing its title, a full-width cover image and a label that
 * joins play count and duration. bind sets the title and the bottom feedback panel, then calls
 * bindVideoInfo for the cover and label. The title background is sized once, after the first
 * layout, from the image height. formatCount and formatDuration are static helpers that build the
 * label text.
 */
package news.videoholder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.ThemeConfig;
import com.mob.newssdk.adapter.NewsAdapter;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.DisplayUtils;
import com.mob.newssdk.widget.feedback.normal.CardBottomPanelWrapper;
import com.mob.newssdk.widget.views.YdRatioImageView;

import news.base.BaseModel;
import news.image.ImageLoader;
import news.model.Card;
import news.video.VideoCard;
import news.viewholder.BaseViewHolder;

public class VideoItemHolder extends BaseViewHolder {
    protected YdRatioImageView image;
    private TextView titleView;
    protected TextView videoTitle;
    protected ImageView playButton;
    protected TextView durationView;
    protected View titleBackground;
    protected int index;
    protected View liveItem = null;

    public <T extends BaseModel> VideoItemHolder(Context context, NewsAdapter adapter, View itemView) {
        super(itemView);
        initViews();
        this.titleView = (TextView) findView(R.id.news_title);
        this.videoTitle = (TextView) findView(R.id.video_title);
        // initViews has already set up the title background; it is hidden here and this holder
        // does not show it again.
        findView(R.id.title_background).setVisibility(View.GONE);
        liveItem = findView(R.id.channel_video_live_item);
        liveItem.setOnClickListener(this);
        // The news title gets a smaller text size when getScreenWidth reports less than 481.
        if(DisplayUtils.getScreenWidth(AppContext.getContext()) < 481) {
            titleView.setTextSize(16.5f);
        }
    }

    private void initViews() {
        this.videoTitle = (TextView) findView(R.id.video_title);
        this.videoTitle.setOnClickListener(this);
        this.image = (YdRatioImageView) findView(R.id.large_image);
        this.image.setOnClickListener(this);
        this.playButton = (ImageView) findView(R.id.video_play_button);
        this.durationView = (TextView) findView(R.id.video_duration);
        this.playButton.setOnClickListener(this);
        this.titleBackground = findView(R.id.title_background);
        // On the first layout the title background is set to 35% of the image height (a 100 px
        // image gives 35 px), and then the listener removes itself so it runs only once.
        this.titleBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = titleBackground.getLayoutParams();
                params.height = (int) (image.getHeight() * 0.35d);
                titleBackground.setLayoutParams(params);
                // removeOnGlobalLayoutListener exists from API 16, so older releases use the older
                // method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    titleBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    titleBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void bindVideoInfo() {
        if (!TextUtils.isEmpty(this.card.coverUrl)) {
            this.image.setVisibility(View.VISIBLE);
            // The cover is given full width and wrapped height, and its layout params are replaced
            // on every bind.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            this.image.setLayoutParams(params);
            ImageLoader.load(this.image, this.card.coverUrl);
        } else {
            // An empty URL clears a recycled view's earlier cover and cancels its pending load.
            ImageLoader.load(this.image, this.card.coverUrl);
        }
        this.videoTitle.setTextSize(ThemeConfig.getInstance().getScale()); // 根据字号设置，更改显示的文字大小
        if (!TextUtils.isEmpty(this.card.title)) {
            this.videoTitle.setText(this.card.title);
        }
        // The label is hidden first, so cards that are not VideoCard show none.
        this.durationView.setVisibility(View.GONE);
        if (this.card instanceof VideoCard) {
            String views = formatCount(((VideoCard) this.card).playCount, 'W');
            String duration = formatDuration(((VideoCard) this.card).duration);
            boolean iconVisibility = true;
            // Both parts present give "1.5W | 03:05" with the eye icon; views alone keep the icon;
            // duration alone drops it; with neither, the label is hidden.
            if (TextUtils.isEmpty(views) || TextUtils.isEmpty(duration)) {
                if (!TextUtils.isEmpty(views)) {
                    duration = views;
                } else if (!TextUtils.isEmpty(duration)) {
                    iconVisibility = false;
                } else {
                    duration = null;
                    iconVisibility = false;
                }
            } else {
                duration = views + " | " + duration;
            }
            this.durationView.setText(duration);
            this.durationView.setVisibility(TextUtils.isEmpty(duration) ? View.GONE : View.VISIBLE);
            // A resource id of 0 sets no drawable, and the 4 dp padding is applied only with the
            // icon.
            this.durationView.setCompoundDrawablesWithIntrinsicBounds(iconVisibility ? R.drawable.news_theme_kuaishou_eye : 0, 0, 0, 0);
            this.durationView.setCompoundDrawablePadding(iconVisibility ? DisplayUtils.dp2px(4.0f) : 0);
        }
    }

    /**
     * Zero or less gives null; above 10000 the count is divided by 10000 and shown with one
     * decimal in the default locale plus the unit, so 15320 with 'W' gives "1.5W", while 10000
     * stays "10000".
     */
    public static String formatCount(int count, char unit) {
        if (count <= 0) {
            return null;
        }
        String rawString = String.valueOf(count);
        if (count > 10000.0f) {
            return String.format("%.1f", new Object[]{Float.valueOf(count / 10000.0f)}) + unit;
        }
        return rawString;
    }

    /**
     * Seconds become mm:ss under an hour and hh:mm:ss from an hour up, so 185 gives "03:05" and
     * 3725 gives "01:02:05"; zero or less gives null.
     */
    public static String formatDuration(int duration) {
        String durationString = null;
        if (duration > 0) {
            int seconds = duration % 60;
            int minutes = duration / 60;
            if (minutes < 60) {
                durationString = String.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)});
            } else {
                durationString = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(minutes / 60), Integer.valueOf(minutes % 60), Integer.valueOf(seconds)});
            }
        }
        return durationString;
    }

    @Override
    public void bind() {
        if (!TextUtils.isEmpty(this.card.title)) {
            this.titleView.setText(this.card.title);
        }
        bindTitle(this.titleView, false);
        // This layout hides videoTitle, though bindVideoInfo still sets its text and size.
        this.videoTitle.setVisibility(View.GONE);
        this.titleView.setTextSize(ThemeConfig.getInstance().getScale()); // 根据字号设置，更改显示的文字大小
        // The panel width is the smaller of the screen width and the screen height minus twice the
        // left list padding, truncated to int.
        int w = (int) Math.min(DisplayUtils.getScreenWidth(AppContext.getContext()),
                DisplayUtils.getScreenHeight(AppContext.getContext()) - AppContext.getContext().getResources().getDimension(R.dimen.news_list_padding_left) *2);
        bottomPanel.bindCard(null, card, w, true, this.index);
        bottomPanel.updateFeedbackPanel(new CardBottomPanelWrapper.BottomPanelListener() {
            @Override
            public void onToggled(boolean feedback) {
                // Opening the feedback panel hides the card content, and closing it shows the
                // content again.
                setContentVisible(!feedback);
            }

            @Override
            public void onMoreClicked() {
            }

        }, false);

        bindVideoInfo();
    }

    @Override
    protected void onBind(Card object) {
    }

}
