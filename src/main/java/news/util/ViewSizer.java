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
     * Sets width to screen width minus the padding (a dimension resource) on both sides, and height
     * to width * ratio. E.g. a 1080 px screen with a 16 dip = 48 px padding gives 1080 - 96 = 984
     * wide, and 738 high at 0.75.
     */
    public static void fitToScreenRatio(View view, float ratio, int horizontalPaddingRes) {
        int paddingPx = 0;
        if (horizontalPaddingRes != 0) {
            paddingPx = 2 * DimensionUtils.getPixelSize(view.getContext(), horizontalPaddingRes);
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
    public static void fitToScreenByType(View view, int type, int horizontalPaddingRes) {
        switch (type) {
            case 0: {
                fitToScreenRatio(view, 0.75f, horizontalPaddingRes);
                break;
            }
            case 1: {
                fitToScreenRatio(view, 0.5625f, horizontalPaddingRes);
                break;
            }
        }
    }
}
