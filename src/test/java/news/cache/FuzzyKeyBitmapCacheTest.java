/*
 * Checks that FuzzyKeyBitmapCache, built on an LRU memory cache and Universal Image Loader's fuzzy
 * key comparator, removes a stored key that the comparator counts equal to a newly put key, so
 * only the newer key remains.
 */
package news.cache;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import news.imagecache.ImageCache;

@RunWith(RobolectricTestRunner.class)
public class FuzzyKeyBitmapCacheTest {
    /**
     * Gives LruMemoryCache the ImageCache type, with a limit of 1 << 20, that is 1048576 bytes.
     */
    static class Lru extends LruMemoryCache implements ImageCache {
        Lru() {
            super(1 << 20);
        }
    }

    @Test
    public void keyEqualUnderComparatorReplacesOldEntry() {
        FuzzyKeyBitmapCache cache = new FuzzyKeyBitmapCache(new Lru(), MemoryCacheUtils.createFuzzyKeyComparator());
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        cache.put("http://a/1.png_16x16", bitmap);
        cache.put("http://a/2.png_16x16", bitmap);
        // This key has the same URL as the first key but another size, so the first entry goes
        // while the second stays.
        cache.put("http://a/1.png_32x32", bitmap);
        assertEquals(new HashSet<>(Arrays.asList("http://a/2.png_16x16", "http://a/1.png_32x32")), new HashSet<>(cache.keys()));
    }
}
