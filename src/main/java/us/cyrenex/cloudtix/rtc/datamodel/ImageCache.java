/*
 * LRU memory cache from URL to Bitmap whose capacity is counted in bytes rather than in entries.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images by URL, bounded by the bitmaps' byte count.
 */
public class ImageCache extends LruCache<String, Bitmap> {

    public ImageCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        // Makes maxBytes a byte budget; for example, a 100x100 ARGB_8888 bitmap counts as 40000.
        return bitmap.getByteCount();
    }
}
