/*
 * Control component that follows the shared player for one feed item: it hides the view tagged
 * thumb once playback reaches STATE_PLAYING, shows it again at STATE_IDLE, and forwards progress
 * ticks to an optional listener.
 */
package video.player;

import android.content.Context;
import android.view.View;

import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/** Follows the shared player for one item: hides its cover while playing and passes on progress. */
public class ProgressTracker implements IControlComponent {

    public interface ProgressListener {
        void onProgress(int position, int duration);
    }

    private final View thumb;
    private ProgressListener progressListener;

    public ProgressTracker(Context context, View controllerView) {
        // Looked up once; without a thumb-tagged view, play-state changes are ignored.
        thumb = controllerView.findViewWithTag("thumb");
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (thumb == null) {
            return;
        }
        if (playState == VideoView.STATE_PLAYING) {
            thumb.setVisibility(View.GONE);
        } else if (playState == VideoView.STATE_IDLE) {
            thumb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (progressListener != null) {
            // The player passes duration first; the listener receives position first.
            progressListener.onProgress(position, duration);
        }
    }
}
