package news.display;

import android.content.res.Resources;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Shows loaded images with 4dp rounded corners (Universal Image Loader's RoundedBitmapDisplayer). */
public class RoundedDisplayer extends RoundedBitmapDisplayer {
    public RoundedDisplayer() {
        // Uses the system density, not an activity's. The cast truncates: density 3 gives 12px,
        // and density 1.33 gives 5.32, which becomes 5.
        super((int) (4 * Resources.getSystem().getDisplayMetrics().density));
    }
}
