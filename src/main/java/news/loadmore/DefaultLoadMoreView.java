/*
 * Concrete load-more footer that gives LoadMoreState its layout and view ids. Because its end view
 * id is a generated resource id and so nonzero, isLoadMoreEnabled follows only the load-end flag.
 */
package news.loadmore;

import com.mob.newssdk.R;

/**
 * Default footer. getType returns the layout id.
 */
public final class DefaultLoadMoreView extends LoadMoreState {

    @Override
    public int getType() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
