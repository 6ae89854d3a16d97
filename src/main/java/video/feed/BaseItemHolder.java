/*
 * Serves as the base for every feed holder. Its constructor takes the listeners and controller
 * class only so that subclass constructors can pass them up; it stores none of them. bind and the
 * lifecycle hooks are empty defaults that each subclass overrides as it needs.
 */
package video.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.VideoSdk;

import video.item.BaseFeedItem;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {
    public BaseItemHolder(View itemView, VideoSdk.OnLikeClickListener likeListener, VideoSdk.OnShareClickListener shareListener, VideoSdk.ProgressListener progressListener, Class<? extends AbstractVideoControllerView> controllerClass) {
        super(itemView);
    }

    public void bind(BaseFeedItem item, int position) {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onResume() {

    }

    public void onPlay() {

    }

    public void onRecycle() {

    }
}
