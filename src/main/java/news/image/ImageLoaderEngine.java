package news.image;

import android.widget.ImageView;

/** The news SDK's image loader: Universal Image Loader, set up by ImageLoaderConfig.initImageLoader. */
public class ImageLoaderEngine extends com.nostra13.universalimageloader.core.ImageLoader {
    private static final ImageLoaderEngine instance = new ImageLoaderEngine();

    public static ImageLoaderEngine getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView view, DisplayOptions options) {
        displayImage(url, view, options.options);
    }
}
