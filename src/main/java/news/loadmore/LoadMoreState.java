/*
 * Keeps the current load-more footer state and, in applyState, shows or hides the loading, failure
 * and end views through a LoadMoreRenderer to match it. Subclasses supply the view ids and a type.
 * setState only records the value, so applyState must be called afterwards for the views to
 * change.
 */
package news.loadmore;

import news.adapter.LoadMoreRenderer;

public abstract class LoadMoreState {

    /**
     * 1 加载完成
     * 2 加载中
     * 3 加载失败
     * 4 加载结束
     */
    private int state = 1;

    /**
     * Read only by isLoadMoreEnabled. It has no effect on applyState.
     */
    private boolean loadEndFlag = false;

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    private void applyLoadingState(LoadMoreRenderer renderer, boolean visible){
        renderer.setVisible(getLoadingViewId(), visible);
    }

    private void applyFailState(LoadMoreRenderer renderer, boolean visible){
        renderer.setVisible(getLoadFailViewId(), visible);
    }

    private void applyEndState(LoadMoreRenderer renderer, boolean visible){
        // An end view id of 0 means there is no end view, so nothing is shown or hidden.
        int endViewId = getLoadEndViewId();
        if (endViewId != 0){
            renderer.setVisible(endViewId, visible);
        }
    }

    public abstract int getType();

    /**
     * There is no range check: a value other than 1 to 4 makes applyState leave every view as it
     * was.
     */
    public void setState(int state){
        this.state = state;
    }

    public int getState(){
        return state;
    }

    /**
     * True when there is no end view (id 0) or the flag is set. For example, a nonzero end id with
     * the flag false gives false.
     */
    public final boolean isLoadMoreEnabled() {
        return getLoadEndViewId() == 0 || loadEndFlag;
    }

    public void applyState(LoadMoreRenderer renderer){
        switch (state) {
            case 1: {
                //默认状态下，加载中、加载失败和加载结束的view都是gone的
                applyLoadingState(renderer, false);
                applyFailState(renderer, false);
                applyEndState(renderer, false);
                break;
            }
            case 2: {
                //加载中状态下，加载中的view可见，加载失败和加载完毕的view消失
                applyLoadingState(renderer, true);
                applyFailState(renderer, false);
                applyEndState(renderer, false);
                break;
            }
            case 3: {
                //加载失败状态下，加载失败的view可见
                applyLoadingState(renderer, false);
                applyFailState(renderer, true);
                applyEndState(renderer, false);
                break;
            }
            case 4: {
                //加载结束
                applyLoadingState(renderer, false);
                applyFailState(renderer, false);
                applyEndState(renderer, true);
                break;
            }
        }
    }

    public final void setLoadEndFlag(boolean loadEndFlag) {
        this.loadEndFlag = loadEndFlag;
    }
}
