package news.image;

/** The news SDK's image loader: Universal Image Loader, set up by ImageLoaderConfig.initImageLoader. */
public class ImageLoaderEngine extends com.nostra13.universalimageloader.core.ImageLoader {
    /**
     * One engine per process, created with the class and configured by init.
     */
    private static final ImageLoaderEngine instance = new ImageLoaderEngine();

    public static ImageLoaderEngine getInstance() {
        return instance;
    }
}
