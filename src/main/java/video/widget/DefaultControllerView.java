package video.widget;

import android.content.Context;
import android.view.View;

import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;

/** The controller each feed item gets when the app sets none: cover, author, title, like, share, progress. */
public class DefaultControllerView extends AbstractVideoControllerView {
    private final View likeIcon;

    public DefaultControllerView(Context context) {
        super(context);
        inflate(context, R.layout.bv_view_default_controller, this);
        // The layout must contain a view tagged iv_like, because onLikeClick uses it without a
        // null check.
        likeIcon = findViewWithTag("iv_like");
    }

    @Override
    public void onBind(String videoId, int position) {
    }

    @Override
    public void onProgressUpdate(String videoId, int position, int currentDuration, int totalDuration) {
    }

    /** Sharing is left to the app's OnShareClickListener. */
    @Override
    public void onShareClick(String videoId, int position, String videoTitle, String videoUrl, String videoImage) {
    }

    @Override
    public void onLikeClick(String videoId, int position, boolean alreadyLiked) {
        // The selected state is set straight from alreadyLiked; no toggling happens here.
        likeIcon.setSelected(alreadyLiked);
    }
}
