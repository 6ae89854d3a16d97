package news.loading;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/** The drawable a PullHeader shows while pulled (setProgress, shiftOffset) and while refreshing (start, stop). */
abstract class BaseLoadingDrawable extends Drawable implements Animatable {
    private final Context context;
    /**
     * The PullHeader it draws in. The header is also its Drawable callback, so invalidations
     * redraw the header.
     */
    private final PullHeader pullHeader;

    BaseLoadingDrawable(Context context, PullHeader pullHeader) {
        this.context = context;
        this.pullHeader = pullHeader;
    }

    Context getContext() {
        return context;
    }

    PullHeader getPullHeader() {
        return pullHeader;
    }

    public abstract void setProgress(float progress);

    /** Moves the drawing down by deltaY (up when negative). */
    public abstract void shiftOffset(int deltaY);

    public abstract void onPixels(int[] pixels);

    /**
     * Alpha and colour filters are ignored, so the drawable draws the same whatever is set.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
