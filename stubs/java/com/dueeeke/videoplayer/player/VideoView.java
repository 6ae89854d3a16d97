// Stand-in for the video player library's VideoView (com.dueeeke.videoplayer). It decodes and
// draws nothing: it keeps the play states and a play clock so the feed can run.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

/** Player view stand-in: state machine and play clock, no media. */
public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /** Length of every clip, in ms: nothing is decoded to learn a real one. */
    public static final long DURATION = 15000;
    static final long PROGRESS_INTERVAL = 1000;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    protected int playState = STATE_IDLE;
    protected String url;
    protected boolean looping;
    protected int screenScaleType;
    protected BaseVideoController videoController;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Position reached before the current playing stretch. */
    private long playedMs;
    private long playingSince;

    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            setPlayState(STATE_PREPARED);
            if (playState == STATE_PREPARED) {
                play();
            }
        }
    };

    /**
     * Here completion and position come only from the uptime clock, counted from play(), whereas
     * the library's VideoView reads them from the player that decodes the media.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!looping && playedMs + SystemClock.uptimeMillis() - playingSince >= DURATION) {
                playedMs = DURATION;
                setPlayState(STATE_PLAYBACK_COMPLETED);
                return;
            }
            if (videoController != null) {
                videoController.setProgress((int) getDuration(), (int) getCurrentPosition());
            }
            handler.postDelayed(this, Math.min(PROGRESS_INTERVAL, DURATION - getCurrentPosition()));
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * The scale type is only stored here, with no render view to apply it to, whereas the
     * library's VideoView applies it to its render view.
     */
    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
    }

    public void setVideoController(BaseVideoController controller) {
        removeView(videoController);
        videoController = controller;
        if (controller != null) {
            addView(controller);
        }
    }

    /** Starts from the beginning when stopped; PREPARED and PLAYING follow on the main looper. */
    public void start() {
        if (playState != STATE_IDLE && playState != STATE_PLAYBACK_COMPLETED && playState != STATE_ERROR) {
            return;
        }
        playedMs = 0;
        if (TextUtils.isEmpty(url)) {
            setPlayState(STATE_ERROR);
            return;
        }
        setPlayState(STATE_PREPARING);
        handler.post(prepare);
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            playedMs += SystemClock.uptimeMillis() - playingSince;
        } else if (playState != STATE_PREPARING) {
            return;
        }
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(tick);
        setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            play();
        }
    }

    public void release() {
        handler.removeCallbacks(prepare);
        handler.removeCallbacks(tick);
        playedMs = 0;
        if (playState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /** Wraps to the start of the clip when looping. */
    public long getCurrentPosition() {
        long position = playedMs;
        if (playState == STATE_PLAYING) {
            position += SystemClock.uptimeMillis() - playingSince;
        }
        return looping ? position % DURATION : Math.min(position, DURATION);
    }

    public long getDuration() {
        return DURATION;
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        handler.post(tick);
        setPlayState(STATE_PLAYING);
    }

    protected void setPlayState(int playState) {
        this.playState = playState;
        if (videoController != null) {
            videoController.setPlayState(playState);
        }
        // Listeners only ever get onPlayStateChanged here; onPlayerStateChanged, which the
        // library's VideoView calls when the screen mode changes, such as to full screen, is never
        // called.
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(playState);
        }
    }
}
