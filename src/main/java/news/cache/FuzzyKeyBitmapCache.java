/*
 * Wraps another ImageCache so that storing a bitmap first evicts one existing key that the
 * supplied comparator ranks equal to the new key, letting near-identical keys share one slot.
 * Lookups, removal, key listing and clearing go straight to the wrapped cache, so get still needs
 * the exact stored key.
 */
package news.cache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import news.imagecache.ImageCache;

public class FuzzyKeyBitmapCache implements ImageCache {

    private final ImageCache delegate;
    private final Comparator<String> comparator;

    public FuzzyKeyBitmapCache(ImageCache delegate, Comparator<String> comparator) {
        this.delegate = delegate;
        this.comparator = comparator;
    }

    @Override
    public boolean put(String key, Bitmap bitmap) {
        // an existing key that the comparator treats as equal is removed before storing
        synchronized (delegate) {
            Iterator<String> iterator = delegate.keys().iterator();
            String equalKey = null;
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Only the first match is removed. The scan and removal hold the delegate's lock,
                // but the put below runs after that lock is released.
                if (comparator.compare(key, next) == 0) {
                    equalKey = next;
                    break;
                }
            }
            if (equalKey != null) {
                delegate.remove(equalKey);
            }
        }
        return delegate.put(key, bitmap);
    }

    @Override
    public Bitmap remove(String key) {
        return delegate.remove(key);
    }

    @Override
    public Bitmap get(String key) {
        return delegate.get(key);
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }

    @Override
    public void clear() {
        delegate.clear();
    }
}
