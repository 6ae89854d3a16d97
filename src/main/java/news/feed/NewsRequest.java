package news.feed;

import news.config.FeedConfig;
import news.model.RequestBase;

/** A page of the news feed to load: channel, page size and index, the cursor from the last page, and how many ads to add. */
public class NewsRequest implements RequestBase, FeedConfig {
    /**
     * getChannelId answers this field, so it is also the key FeedConfig.refreshKey uses.
     */
    public String channelId;
    public String channelName;
    public int pageSize;
    public String cursor;
    public int pageIndex;
    public long extra;
    public int adCount;

    @Override
    public String getChannelId() {
        return channelId;
    }
}
