/*
 * Plays one video feed item in a row, using a single static player and controller shared by all
 * holders. initPlayer must create them before any lifecycle call. bind fills the row from the
 * item, resets the watched time and starts a preload through ProxyCache. onPlay moves the shared
 * player into this holder's container and starts it on the proxy URL. onPause, onResume, onStop
 * and onRecycle act on that same player, and onStop and onRecycle report the watched milliseconds
 * and the content duration to DataReporter.
 */
package video.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;
import com.mob.videosdk.VideoType;

import java.util.Locale;
import java.util.Random;

import video.cache.ProxyCache;
import video.image.ImageLoader;
import video.item.BaseFeedItem;
import video.model.VideoFeedItem;
import video.player.PlayerController;
import video.player.ProgressTracker;
import video.player.VideoPlayer;
import video.core.DataReporter;

/**
 * 1.各生命周期中，处理视频的播放和暂停
 * 2.处理点赞事件
 * 3.每个Holder可以自行处理分享事件，也可以交给上层处理
 */
public class VideoItemHolder extends BaseItemHolder {
    public ViewGroup container;
    /**
     * Set by bind; every lifecycle method and click handler dereferences it, so bind must come
     * first.
     */
    public VideoFeedItem item;
    public AbstractVideoControllerView controllerView;
    /**
     * Installed on the shared controller in onPlay, so progress callbacks reach only the holder
     * that most recently played.
     */
    public ProgressTracker progressTracker;
    public TextView authorView;
    public TextView titleView;
    public ImageView avatarView;
    public View likeView;
    public View likeIcon;
    public View shareView;
    public TextView likeCountView;
    public ProgressBar progressBar;
    public ImageView thumbView;

    public long playStartTime;
    /**
     * Milliseconds watched since the last bind, summed over each play interval.
     */
    public long playedDuration;
    /**
     * Static and shared; initPlayer must assign it before any holder plays, pauses, resumes, stops
     * or recycles.
     */
    public static VideoPlayer player;
    public static BaseVideoController controller;
    public static Random random = new Random();

    public VideoItemHolder(View itemView, VideoSdk.OnLikeClickListener likeListener, VideoSdk.OnShareClickListener shareListener, VideoSdk.ProgressListener progressListener, Class<? extends AbstractVideoControllerView> controllerClass) {
        super(itemView, likeListener, shareListener, progressListener, controllerClass);
        container = itemView.findViewById(R.id.container);
        controllerView = AbstractVideoControllerView.newInstance(itemView.getContext(), controllerClass);
        container.addView(controllerView);
        progressTracker = new ProgressTracker(itemView.getContext(), controllerView);
        avatarView = controllerView.findViewWithTag("iv_avatar");
        authorView = controllerView.findViewWithTag("tv_author");
        titleView = controllerView.findViewWithTag("tv_title");
        likeView = controllerView.findViewWithTag("like");
        likeIcon = controllerView.findViewWithTag("iv_like");
        likeCountView = controllerView.findViewWithTag("tv_like");
        shareView = controllerView.findViewWithTag("share");
        progressBar = controllerView.findViewWithTag("progress_bar");
        thumbView = controllerView.findViewWithTag("thumb");
        progressTracker.setProgressListener(new ProgressTracker.ProgressListener() {
            @Override
            public void onProgress(int position, int duration) {
                if (progressBar != null) {
                    // The max is set before the progress because ProgressBar clamps the progress
                    // to the current max.
                    progressBar.setMax(duration);
                    progressBar.setProgress(position);
                }
                if (progressListener != null) {
                    // The outside listener is optional, but the controller view receives every
                    // update.
                    progressListener.onProgressUpdate(item.getId(), VideoType.VIDEO, position, duration);
                }
                controllerView.onProgressUpdate(item.getId(), VideoType.VIDEO, position, duration);
            }
        });
        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (authorView != null) {
            authorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (likeView != null) {
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same toggle rule as ad rows: the stored flag ends up as the icon's
                    // selected state, not as this requested value.
                    boolean isLiked = !item.isLiked();
                    boolean handledByListener = false;
                    if (likeListener != null) {
                        handledByListener = likeListener.onLikeClick(item.getId(), VideoType.VIDEO, isLiked);
                    }
                    if (!handledByListener) {
                        controllerView.onLikeClick(item.getId(), VideoType.VIDEO, isLiked);
                    }
                    if (likeIcon != null) {
                        item.setLiked(likeIcon.isSelected());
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
                        // Unlike ads, videos pass the content's URL, author and title.
                        handledByListener = shareListener.onShareClick(item.getId(), VideoType.VIDEO, item.getContent().getUrl(), item.getContent().getAuthor(), item.getContent().getTitle());
                    }
                    if (!handledByListener) {
                        controllerView.onShareClick(item.getId(), VideoType.VIDEO, item.getContent().getUrl(), item.getContent().getAuthor(), item.getContent().getTitle());
                    }
                }
            });
        }
    }

    @Override
    public void onPlay() {
        // The player may still hold another holder's video, so it is released and the controller's
        // components are replaced with this holder's tracker.
        player.release();
        controller.removeAllControlComponent();
        controller.addControlComponent(progressTracker, true);
        // The proxy URL is built from the same content URL that bind handed to preload.
        String proxyUrl = ProxyCache.get(itemView.getContext()).getProxyUrl(item.getContent().getUrl());
        player.setUrl(proxyUrl);
        // A view can have only one parent, so the player is removed from its old container first.
        // Index 0 keeps it under the controller view that the constructor added.
        detachFromParent(player);
        container.addView(player, 0);
        player.start();
        // Marks the start of a played interval. onPause and onStop add elapsed time from this mark
        // into playedDuration; 0 means no interval is running.
        playStartTime = System.currentTimeMillis();
    }

    @Override
    public void bind(BaseFeedItem info, int position) {
        item = (VideoFeedItem) info;
        // playStartTime is not reset here; only onPlay, onPause and onResume set it.
        playedDuration = 0;
        if (item.getLikedCount() == 0) {
            // A zero count becomes a value from 10000 to 99999, for example 45678 / 10000.0, shown
            // as "4.6w".
            item.setLikedCount(10000 + random.nextInt(90000));
        }
        if (thumbView != null) {
            // The old image is cleared so a recycled row does not show the previous cover while
            // the new one loads.
            thumbView.setImageDrawable(null);
            ImageLoader.getInstance().load(item.getContent().getCover(), thumbView);
        }
        if (authorView != null) {
            String author = item.getContent().getAuthor();
            authorView.setText(author == null ? "" : author);
        }
        if (titleView != null) {
            String title = item.getContent().getTitle();
            titleView.setText(title == null ? "" : title);
        }
        if (avatarView != null) {
            String avatar = item.getContent().getAvatar();
            // The avatar is hidden when it is null or empty, and shown again otherwise, because
            // recycled rows keep their old visibility.
            if (TextUtils.isEmpty(avatar)) {
                avatarView.setVisibility(View.GONE);
            } else {
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageDrawable(null);
                ImageLoader.getInstance().load(avatar, avatarView);
            }
        }
        if (likeCountView != null) {
            if (item.getLikedCount() > 0) {
                likeCountView.setText(String.format(Locale.getDefault(), "%.1fw", item.getLikedCount() / 10000.0));
            } else {
                likeCountView.setText(likeCountView.getContext().getString(R.string.praise));
            }
        }
        if (likeIcon != null) {
            likeIcon.setSelected(item.isLiked());
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        // Preloading starts at bind time, with the adapter position passed along, and onStop
        // cancels it for the same URL.
        ProxyCache.get(itemView.getContext()).preload(item.getContent().getUrl(), position);
        controllerView.onBind(info.getId(), VideoType.VIDEO);
    }

    @Override
    public void onPause() {
        // This pauses the shared player wherever it is currently attached.
        player.pause();
        // Each pause adds the running interval, if any, to playedDuration.
        if (playStartTime > 0) {
            playedDuration += System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
        }
    }

    @Override
    public void onStop() {
        ProxyCache.get(itemView.getContext()).stopPreload(item.getContent().getUrl());
        player.pause();
        // After release and detach the player is no longer in this container, so a later onResume
        // goes through onPlay.
        player.release();
        detachFromParent(player);
        if (likeIcon != null) {
            item.setLiked(likeIcon.isSelected());
        }
        // The duration is accumulated until the holder is next bound, so reports from onStop and
        // from onRecycle both carry the item's running total. After onPause without a resume no
        // interval is running, so nothing is added.
        if (playStartTime > 0) {
            playedDuration += System.currentTimeMillis() - playStartTime;
        }
        // The report carries the item id, the milliseconds played and the content's own duration.
        DataReporter.getInstance().reportEvent(item.getId(), playedDuration, item.getContent().getDuration());
    }

    @Override
    public void onResume() {
        // onPlay puts the player in the container: still there after a pause, it resumes; when it
        // has moved to another holder it is rebuilt through onPlay.
        if (player.getParent() != container) {
            onPlay();
        } else {
            player.resume();
            playStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRecycle() {
        // Unlike onStop, this neither pauses nor cancels preloading, and it reports playedDuration
        // without adding a running interval.
        player.release();
        detachFromParent(player);
        DataReporter.getInstance().reportEvent(item.getId(), playedDuration, item.getContent().getDuration());
    }

    /**
     * Creates the shared looping player and its controller. Calling it again replaces both without
     * releasing or detaching the previous player.
     */
    public static void initPlayer(Context context) {
        player = new VideoPlayer(context);
        player.setLooping(true);
        player.setScreenScaleType(5);
        controller = new PlayerController(context);
        player.setVideoController(controller);
    }

    public final void detachFromParent(View view) {
        // Does nothing when the view has no parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
