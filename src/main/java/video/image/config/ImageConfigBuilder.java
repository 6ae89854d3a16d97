/*
 * Wraps the Universal Image Loader configuration builder so each setter returns this subclass,
 * which lets chained calls mix these setters with the library's own.
 */
package video.image.config;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import video.cache.MemoryCache;
import video.queue.QueueType;

/** Setup of the image loader (Universal Image Loader's configuration builder). */
public class ImageConfigBuilder extends ImageLoaderConfiguration.Builder {
    public ImageConfigBuilder(Context context) {
        super(context);
    }

    public ImageConfigBuilder setThreadPoolSize(int size) {
        // Sets the number of threads that load and decode images.
        threadPoolSize(size);
        return this;
    }

    /** Images are kept in the memory and disk caches unless a display says otherwise. */
    public ImageConfigBuilder setDefaults() {
        // These options apply to displays that pass no options of their own.
        defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
        return this;
    }

    public ImageConfigBuilder setMemoryCache(MemoryCache cache) {
        // Accepts only the LRU MemoryCache sized at an eighth of the heap.
        memoryCache(cache);
        return this;
    }

    public ImageConfigBuilder setDiskCacheSize(int bytes) {
        // The limit is in bytes.
        diskCacheSize(bytes);
        return this;
    }

    public ImageConfigBuilder setQueueOrder(QueueType order) {
        // Each QueueType constant must share its name with a QueueProcessingType constant,
        // otherwise valueOf throws IllegalArgumentException.
        tasksProcessingOrder(QueueProcessingType.valueOf(order.name()));
        return this;
    }

    public ImageConfigBuilder enableLogging() {
        // Turns on the library's debug logging.
        writeDebugLogs();
        return this;
    }
}
