/*
 * Binds an ad feed item into a recycled row and routes its like and share taps. The constructor
 * builds a controller view from the supplied class, adds it to the container, and looks up the
 * like, share and progress views by tag. It also hides the progress bar. bind renders the ad into
 * its own container, gives a zero like count a value, and shows the count and the liked state.
 * Like and share taps go to the outside listener first, and fall back to the controller view when
 * that listener is absent or returns false.
 */
package video.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;
import com.mob.videosdk.VideoType;

import java.util.Locale;
import java.util.Random;

import video.item.AdItem;
import video.item.BaseFeedItem;

public class AdItemHolder extends BaseItemHolder {

    /**
     * Set by bind; the click handlers and onStop read it, so bind must run before any of them.
     */
    public AdItem ad;
    public View likeView;
    public View likeIcon;
    public View shareView;
    public TextView likeCountView;
    public ProgressBar progressBar;
    /**
     * Shared by every instance; used only to give a zero like count a value.
     */
    public static Random random = new Random();

    public AbstractVideoControllerView controllerView;

    public AdItemHolder(View itemView, VideoSdk.OnLikeClickListener likeListener, VideoSdk.OnShareClickListener shareListener, VideoSdk.ProgressListener progressListener, Class<? extends AbstractVideoControllerView> controllerClass) {
        super(itemView, likeListener, shareListener, progressListener, controllerClass);
        controllerView = AbstractVideoControllerView.newInstance(itemView.getContext(), controllerClass);
        ViewGroup container = itemView.findViewById(R.id.container);
        container.addView(controllerView);
        // A controller layout may lack any tagged view, so each one is null-checked before use.
        likeView = controllerView.findViewWithTag("like");
        likeIcon = controllerView.findViewWithTag("iv_like");
        likeCountView = controllerView.findViewWithTag("tv_like");
        shareView = controllerView.findViewWithTag("share");
        progressBar = controllerView.findViewWithTag("progress_bar");
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (likeView != null) {
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The requested state is the inverse of the stored flag, but afterwards the
                    // flag is copied from the icon's selection. If neither the listener nor the
                    // controller changes the icon, the stored state stays as it was.
                    boolean isLiked = !ad.isLiked();
                    boolean handledByListener = false;
                    if (likeListener != null) {
                        handledByListener = likeListener.onLikeClick(ad.getId(), VideoType.AD, isLiked);
                    }
                    if (!handledByListener) {
                        controllerView.onLikeClick(ad.getId(), VideoType.AD, isLiked);
                    }
                    if (likeIcon != null) {
                        ad.setLiked(likeIcon.isSelected());
                    }
                }
            });
        }
        if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean handledByListener = false;
                    if (shareListener != null) {
                        // Ads pass null for the URL, author and title that video rows fill in.
                        handledByListener = shareListener.onShareClick(ad.getId(), VideoType.AD, null, null, null);
                    }
                    if (!handledByListener) {
                        controllerView.onShareClick(ad.getId(), VideoType.AD, null, null, null);
                    }
                }
            });
        }
    }

    @Override
    public void bind(BaseFeedItem item, int position) {
        ad = (AdItem) item;
        if (ad.getLikedCount() == 0) {
            // A zero count becomes a value from 100000 to 999999, stored on the item so later
            // binds show the same number.
            ad.setLikedCount(100000 + random.nextInt(900000));
        }
        ViewGroup container = itemView.findViewById(R.id.ad_container);
        // Views from a previously bound ad are removed so that only this ad is rendered.
        container.removeAllViews();
        ad.getAd().render(container);
        if (likeCountView != null) {
            if (ad.getLikedCount() > 0) {
                // Shown in units of ten thousand with one decimal, for example 123456 / 10000.0 =
                // 12.3456, shown as "12.3w".
                likeCountView.setText(String.format(Locale.getDefault(), "%.1fw", ad.getLikedCount() / 10000.0));
            } else {
                // Reached only for negative counts, because bind has already replaced a zero.
                likeCountView.setText(likeCountView.getContext().getString(R.string.praise));
            }
        }
        if (likeIcon != null) {
            likeIcon.setSelected(ad.isLiked());
        }
        controllerView.onBind(item.getId(), VideoType.AD);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (likeIcon != null) {
            ad.setLiked(likeIcon.isSelected());
        }
    }
}
