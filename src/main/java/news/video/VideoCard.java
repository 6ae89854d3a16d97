package news.video;

import news.model.Card;

/** A video card of the feed: its play count and duration in seconds. */
public class VideoCard extends Card {
    /**
     * Both are 0 when the feed item leaves them out.
     */
    public int playCount;
    public int duration;
}
