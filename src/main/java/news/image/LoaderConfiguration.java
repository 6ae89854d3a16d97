package news.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import news.cache.FuzzyKeyBitmapCache;
import news.hash.StringHasher;
import news.imagecache.ImageCache;
import news.imageload.QueueOrder;

/** Setup of the news image loader: Universal Image Loader's configuration, made by ImageLoaderBuilder. */
public class LoaderConfiguration {

    public static class ImageLoaderBuilder extends ImageLoaderConfiguration.Builder {
        public ImageLoaderBuilder(Context context) {
            super(context);
        }

        /** Keeps one size of each image in memory: FuzzyKeyBitmapCache drops the other sizes of a URL. */
        public ImageLoaderBuilder denyMultipleSizesInMemory() {
            // The fuzzy comparator treats keys of one URL at different sizes as equal, so a put
            // evicts the other sizes of that URL.
            memoryCache(new FuzzyKeyBitmapCache(new LruCache(), MemoryCacheUtils.createFuzzyKeyComparator()));
            return this;
        }

        public ImageLoaderBuilder fileNameHasher(StringHasher hasher) {
            // Disk cache file names are the hasher's hash of the image URI.
            diskCacheFileNameGenerator(hasher::hash);
            return this;
        }

        public ImageLoaderBuilder queueOrder(QueueOrder order) {
            // QueueOrder names must match QueueProcessingType's constants, or valueOf throws
            // IllegalArgumentException.
            tasksProcessingOrder(QueueProcessingType.valueOf(order.name()));
            return this;
        }
    }

    /** LRU bitmap cache of an eighth of the heap. */
    static class LruCache extends LruMemoryCache implements ImageCache {
        LruCache() {
            // Size is in bytes: a 256 MB heap gives a 32 MB cache.
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }
    }
}
