/*
 * A row with a plain container whose height depends on its position and not on the item. The first
 * row fills its parent and every other row is 200dp high, converted to pixels by DimenUtils. The
 * bound item itself is ignored.
 */
package video.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;

import video.item.BaseFeedItem;
import video.util.DimenUtils;

public class FullScreenHolder extends BaseItemHolder {
    public FrameLayout container;

    public FullScreenHolder(View itemView, VideoSdk.OnLikeClickListener likeListener, VideoSdk.OnShareClickListener shareListener, VideoSdk.ProgressListener progressListener, Class<? extends AbstractVideoControllerView> controllerClass) {
        super(itemView, likeListener, shareListener, progressListener, controllerClass);
        container = itemView.findViewById(R.id.container);
    }

    @Override
    public void bind(BaseFeedItem item, int position) {
        // Only the height field of the existing layout params is changed, so the container must
        // already have layout params when bind runs.
        if (position == 0) {
            container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            container.getLayoutParams().height = DimenUtils.dp2px(itemView.getContext(), 200.0F);
        }
    }
}
