package video.item;

/** An item of the video feed, of one FeedType. */
public abstract class BaseFeedItem {
    /**
     * Null until a subclass constructor calls setFeedType.
     */
    private FeedType feedType;

    public FeedType getFeedType() {
        return feedType;
    }

    public void setFeedType(FeedType feedType) {
        this.feedType = feedType;
    }

    /**
     * Rows of the same type are told apart by this id.
     */
    public abstract String getId();
}
