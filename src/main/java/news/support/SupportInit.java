package news.support;

import android.content.Context;

import news.util.ImageLoaderConfig;

/** Init hook for support code: sets up the image loader the news cards use. */
public class SupportInit {

    public static void init(Context context) {
        // Must run before any news card loads an image.
        ImageLoaderConfig.initImageLoader(context);
    }
}
