package news.util;

import android.view.View;
import android.view.ViewGroup;

import com.mob.newssdk.utils.DimensionUtils;
import com.mob.newssdk.utils.ScreenUtils;

/**
 * 适配类，解决一些视图尺寸自适应问题
 */
public class ViewSizer {

    /**
     * Sets width to screen width minus the padding on both sides, and height to width * ratio.
     * E.g. a 1080 px screen with 16 dip = 48 px gives 1080 - 96 = 984 wide, and 738 high at 0.75.
     */
    public static void fitToScreenRatio(View view, float ratio, int horizontalPaddingDip) {
        int paddingPx = 0;
        if (horizontalPaddingDip != 0) {
            paddingPx = 2 * DimensionUtils.getPixelSize(view.getContext(), horizontalPaddingDip);
        }
        applyScreenWidth(view, paddingPx, ratio);
    }

    private static void applyScreenWidth(View view, int horizontalPaddingPx, float ratio){
        int width = ScreenUtils.getScreenWidth(view.getContext()) - horizontalPaddingPx;
        // The view must already have layout params.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = (int) (width * ratio);
        view.setLayoutParams(lp);
    }

    /**
     * Type 0 gives 4:3 (0.75) and type 1 gives 16:9 (0.5625). Any other type leaves the view
     * unchanged.
     */
    public static void fitToScreenByType(View view, int type, int horizontalPaddingDip) {
        switch (type) {
            case 0: {
                fitToScreenRatio(view, 0.75f, horizontalPaddingDip);
                break;
            }
            case 1: {
                fitToScreenRatio(view, 0.5625f, horizontalPaddingDip);
                break;
            }
        }
    }
}
