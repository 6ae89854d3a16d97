/*
 * The VideoView the feed shares among its items, built from a context alone.
 */
package video.player;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;

/** The feed's shared player. */
public class VideoPlayer extends VideoView {
    public VideoPlayer(Context context) {
        super(context);
    }
}
