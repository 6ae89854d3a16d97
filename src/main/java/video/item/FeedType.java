/*
 * Ties each kind of feed item to the layout resource and the BaseItemHolder subclass used to show
 * it; both sit in public final fields, read straight off an item's FeedType.
 */
package video.item;

import com.mob.videosdk.R;

import video.feed.AdItemHolder;
import video.feed.BaseItemHolder;
import video.feed.FullScreenHolder;
import video.feed.VideoItemHolder;

/** Kinds of video feed items, each with its item layout and view holder. */
public enum FeedType {
    VIDEO(R.layout.bv_item_video, VideoItemHolder.class),
    AD(R.layout.bv_item_ad, AdItemHolder.class),
    PLACEHOLDER(R.layout.bv_item_placeholder, FullScreenHolder.class);

    public final int layoutResId;
    public final Class<? extends BaseItemHolder> viewHolderClass;

    FeedType(int layoutResId, Class<? extends BaseItemHolder> viewHolderClass) {
        this.layoutResId = layoutResId;
        this.viewHolderClass = viewHolderClass;
    }
}
