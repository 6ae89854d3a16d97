/*
 * One video in the recommendation feed, filled from the server's feed list. The constructor tags
 * each instance with the video feed type from BaseFeedItem. Most members are plain field
 * accessors. The nested VideoContent holds the media data, and its url, avatar and cover getters
 * turn stored relative paths into full addresses by adding the host from the SDK's current
 * VideoParams.
 */
package video.model;

import android.text.TextUtils;

import com.mob.videosdk.VideoSdk;

import video.item.BaseFeedItem;
import video.item.FeedType;

public class VideoFeedItem extends BaseFeedItem {

    //--------------------服务器数据对应的属性--------------------

    public String id;
    public String publishId;
    public VideoContent content;
    public int type;
    public int style;
    public long publishedAt;
    public int likedCount;
    public boolean liked;

    public VideoFeedItem() {
        // Each new instance is tagged as a video before any field is filled.
        setFeedType(FeedType.VIDEO);
    }

    public VideoContent getContent() {
        return content;
    }

    public void setContent(VideoContent content) {
        this.content = content;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    /**
     * liked and likedCount are separate fields, and changing one does not update the other.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public long getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(long publishedAt) {
        this.publishedAt = publishedAt;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    //--------------------以下是服务器数据对应的类--------------------

    public static class VideoContent {
        /**
         * Stored relative to the host, so use getUrl to get the full address.
         */
        public String url;
        public String title;
        public String avatar;
        public String cover;
        public String author;
        public long duration;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getUrl() {
            // A null or empty path is returned unchanged, so a missing url stays missing instead
            // of turning into the bare host.
            if (TextUtils.isEmpty(url)) {
                return url;
            }
            // The host is read on every call, and the SDK config and its params must be set. For
            // example, host "h" with url "/v.mp4" gives "h/v.mp4".
            return VideoSdk.getInstance().getConfig().getParams().getHost() + url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAvatar() {
            // Adds the same empty check and host prefix as getUrl.
            if (TextUtils.isEmpty(avatar)) {
                return avatar;
            }
            return VideoSdk.getInstance().getConfig().getParams().getHost() + avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCover() {
            // Adds the same empty check and host prefix as getUrl.
            if (TextUtils.isEmpty(cover)) {
                return cover;
            }
            return VideoSdk.getInstance().getConfig().getParams().getHost() + cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

}
