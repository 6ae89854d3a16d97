package video.player;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/** The shared player's controller; it hosts the items' progress trackers. */
public class PlayerController extends BaseVideoController {
    /**
     * Adds nothing to BaseVideoController; it only gives the feed its own controller type.
     */
    public PlayerController(Context context) {
        super(context);
    }
}
