package news.image;

import android.widget.ImageView;

/** Loads a news card image with the loader's default options. */
public class ImageLoader {
    public static void load(ImageView view, String url) {
        // The shared engine must first be configured by ImageLoaderConfig.initImageLoader.
        ImageLoaderEngine.getInstance().displayImage(url, view);
    }
}
