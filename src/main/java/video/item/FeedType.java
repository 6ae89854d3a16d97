package video.item;

/** Kinds of video feed items. */
public enum FeedType {
    VIDEO
}
