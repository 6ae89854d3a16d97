package news.imagecache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmap cache keyed by image URL.
 */
public interface ImageCache {

    Bitmap get(String url);

    boolean put(String url, Bitmap bitmap);

    Bitmap remove(String url);

    Collection<String> keys();

}
