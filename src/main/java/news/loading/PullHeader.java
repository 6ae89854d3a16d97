/*
 * Pull to refresh works by moving the list (the only child) down with the finger and drawing the
 * LoadingDrawable behind it. onInterceptTouchEvent takes over a gesture only when it moves
 * downward while the list is at its top. onTouchEvent then grows or shrinks the pull, and on
 * release either refreshes or springs back. Every position change goes through moveTo, which keeps
 * offset, the child's translationY and the drawable's shift in step.
 */
package news.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around the feed list (its one child): pulling the list down from its top moves
 * it and the LoadingDrawable with the finger; let go past the final offset, it refreshes with the
 * drawable turning until setRefreshing(false), else it springs back.
 */
public class PullHeader extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Its callback is this view, and verifyDrawable accepts it, so its invalidations redraw this
     * layout.
     */
    private final LoadingDrawable drawable;
    private final int touchSlop;
    private OnRefreshListener listener;
    /**
     * The Y of the last handled event; each move adds the difference from it to offset.
     */
    private float lastY;
    /**
     * The current pull in pixels, never negative, and always equal to the child's translationY.
     */
    private int offset;
    private boolean refreshing;

    public PullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        drawable = new LoadingDrawable(context, this);
        drawable.setCallback(this);
    }

    /** How far the list is pulled down while refreshing. */
    public int getFinalOffset() {
        // 64 dp in pixels, for example 128 at density 2; a release at or beyond it starts a
        // refresh.
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The touch code calls this with true on a long enough release. Passing false stops the
     * animation and springs the list back to 0.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            moveTo(getFinalOffset());
            drawable.start();
        } else {
            drawable.stop();
            moveTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down event is recorded but never intercepted, so the list still gets taps and its
            // own scrolling.
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && ev.getY() - lastY > touchSlop && !getChildAt(0).canScrollVertically(-1)) {
            // This runs only when not refreshing, when the finger has moved down more than the
            // touch slop, and when the list cannot scroll further up. Resetting lastY here starts
            // the pull from 0 instead of jumping by the slop.
            lastY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // For example, with offset 40, lastY 300 and the event at 330, the list moves to 70.
            moveTo(offset + (int) (ev.getY() - lastY));
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A cancel is treated the same as a release, so a cancelled pull past the final offset
            // also refreshes.
            if (offset >= getFinalOffset()) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else {
                moveTo(0);
            }
        }
        // Returns true so the rest of the gesture keeps coming here.
        return true;
    }

    private void moveTo(int newOffset) {
        // The pull is clamped at 0. The drawable gets the delta before offset is updated, so going
        // from 70 to 0 shifts it by -70.
        newOffset = Math.max(0, newOffset);
        drawable.shiftOffset(newOffset - offset);
        getChildAt(0).setTranslationY(newOffset);
        offset = newOffset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawable is drawn before the children, so the list covers it, and only while pulled.
        if (offset > 0) {
            drawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }
}
