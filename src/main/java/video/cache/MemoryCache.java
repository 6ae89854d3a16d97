package video.cache;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/** Bitmap memory cache of the image loader, an LRU cache of an eighth of the heap. */
public class MemoryCache extends LruMemoryCache {
    public MemoryCache() {
        // Byte budget of an eighth of maxMemory: 24 MB of a 192 MB heap.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }
}
