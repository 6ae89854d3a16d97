package video.item;

/** The loading row kept at the end of the feed. */
public class PlaceholderFeedItem extends BaseFeedItem {
    public PlaceholderFeedItem() {
        setFeedType(FeedType.PLACEHOLDER);
    }

    @Override
    public String getId() {
        // Every placeholder returns the same id, so ids cannot tell two placeholders apart.
        return "";
    }
}
