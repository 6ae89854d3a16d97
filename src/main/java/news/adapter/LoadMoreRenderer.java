package news.adapter;

/** The load-more footer's views, shown or hidden by id. */
public interface LoadMoreRenderer {

    /**
     * viewId is the id of a view inside the footer.
     */
    void setVisible(int viewId, boolean visible);
}
