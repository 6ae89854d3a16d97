package video.image;

import android.widget.ImageView;

/** The video SDK's image loader: Universal Image Loader, set up by VideoSdk.initImageLoader. */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    /**
     * One per process; VideoSdk.initImageLoader must configure it before load is used.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(String url, ImageView view) {
        displayImage(url, view);
    }
}
