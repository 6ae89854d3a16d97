/*
 * Payload of the feed request. feed holds one FeedPage, which carries the item list and a more
 * flag. FeedLoader reads only the list.
 */
package video.model;

import java.util.List;

public class FeedResponse<T> {

    public FeedPage<T> feed;

    public FeedPage<T> getFeed() {
        return feed;
    }

    public void setFeed(FeedPage<T> feed) {
        this.feed = feed;
    }

    public static class FeedPage<T> {

        public List<T> list;
        public boolean more;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }
    }

}
