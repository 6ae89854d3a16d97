package video.listener;

/** Page events of ViewPagerLayoutManager. */
public interface OnPageChangeListener {
    /**
     * Called when the layout manager has finished laying out its pages.
     */
    void onLayoutComplete();

    /** The page at position left the screen; isNext when the feed moved forward. */
    void onPageRelease(boolean isNext, int position);

    /** The feed came to rest on position; isBottom when it is the last page. */
    void onPageSelected(int position, boolean isBottom);
}
