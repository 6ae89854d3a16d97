/*
 * Memory cache of bitmaps keyed by URL, declared on top of Universal Image Loader's MemoryCache.
 */
package news.imagecache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;

public interface ImageCache extends MemoryCache {

    Bitmap get(String url);

    boolean put(String url, Bitmap bitmap);

    Bitmap remove(String url);

    Collection<String> keys();

}
