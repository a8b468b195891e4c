/*
 * Puts images from URLs into ImageViews. A memory cache keyed by the URL string is checked first.
 * On a miss, a BackgroundTask calls getBitmap in work(), which reads the file cached under this
 * app's clientId or downloads it there first, then decodes a sampled bitmap. work() stores the
 * result in the memory cache, and done() sets it on the requesting view.
 */
package us.cyrenex.cloudtix.rtc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.ImageCache;

/**
 * Download Images from a url in the background and cache images in memory for
 * faster future usage.
 *
 *
 */
public class ImageLoader {
    /**
     * Keyed by URL string and shared by displayImage, addImage, containsImage and clearCache.
     */
    ImageCache memoryCache;

    /**
     * Used by getBitmap for the clientId resource and the files directory; the ctx arguments of
     * displayImage are not used.
     */
    private Context context;

    public ImageLoader(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Converts the memory class from megabytes to bytes. For example, 64 gives 67,108,864, so
        // ImageCache receives 8,388,608.
        int memoryClass = activityManager.getMemoryClass() * 1024 * 1024;

        // Use 1/8th of the available memory for this memory cache.
        memoryCache = new ImageCache(memoryClass / 8);

        this.context = context;
    }

    public void displayImage(String url, Context ctx, ImageView imageView) {
        // A null or empty URL does nothing, so the view keeps its current image.
        if (!StringUtil.isEmpty(url)) {
            // A size of 0 by 0 means no downscaling, because calculateInSampleSize returns 1 when
            // either requested side is not positive.
            displayImage(url, ctx, imageView, 0, 0);
        }
    }

    @SuppressWarnings({"rawtypes","unchecked"})
    public void displayImage(String url, Context ctx, ImageView imageView,
                             final int height, final int width) {

        Bitmap bitmap = memoryCache.get(url);

        LogIt.d(this, "Memory", this.memoryCache.size(), "Hits:", this.memoryCache.hitCount(), "miss:", this.memoryCache.missCount(), "evictions:", this.memoryCache.evictionCount());

        if (bitmap != null) {
            LogIt.d(this, url, " using bitmap from cache");
            imageView.setImageBitmap(bitmap);
        } else {
            LogIt.d(this, url, " not in cache, loading it");
            // Captures the URL and the target view for the task.
            final PhotoToLoad photoToLoad = new PhotoToLoad(url, imageView);
            new BackgroundTask() {
                Bitmap bitmap;
                @Override
                public void work() {
                    bitmap = getBitmap(photoToLoad.url, width, height);
                    if (bitmap != null) {
                        // The bitmap is cached in work(), so a later displayImage call for the
                        // same URL can hit the cache.
                        memoryCache.put(photoToLoad.url, bitmap);
                    } else {
                        LogIt.w(this, "Bitmap from ", photoToLoad.url, " is null");
                    }
                }
                @Override
                public void done() {
                    // A failed load leaves the view's current image unchanged.
                    if (bitmap != null) {
                        photoToLoad.imageView.setImageBitmap(bitmap);
                    }
                }
            };
        }
    }

    private Bitmap getBitmap(String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // generateLocalCacheFilePath creates missing parent directories and throws
                // IOException if the path falls outside the files directory.
                File f = FileSystem.generateLocalCacheFilePath(this.context,
                        this.context.getResources().getString(R.string.clientId), new URL(url));
                if (f.exists()) {
                    // Example: a 1000x600 file with width 200 and height 100 is over size, and
                    // because it is wider than tall the sample size is round(600/100) = 6.
                    return ImageUtil.decodeSampledBitmapFromFile(f.getAbsolutePath(), width, height);
                } else {
                    InputStream is = FileSystem.fetchRemoteInputStream(url);
                    // Opening the stream creates or truncates the cache file before any byte
                    // arrives.
                    OutputStream os = new FileOutputStream(f);
                    try {
                        IOUtil.copyAndClose(is, os);
                    } catch (IOException e) {
                        // a partial download must not stay at the cache path
                        f.delete();
                        // The rethrown exception reaches the IOException handler below, which logs
                        // it, and the method returns null.
                        throw e;
                    }
                    Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(f.getAbsolutePath(), width, height);
                    LogIt.d(this, "Bitmat retrieved from url", url);
                    return bitmap;
                }
            } catch (Resources.NotFoundException e) {
                // Each caught failure is logged and the method falls through to return null.
                LogIt.e(this, e, e.getMessage());
            } catch (MalformedURLException e) {
                LogIt.e(this, e, e.getMessage());
            } catch (FileNotFoundException e) {
                LogIt.e(this, e, e.getMessage());
            } catch (IllegalArgumentException e) {
                LogIt.e(this, e, e.getMessage());
            } catch (IOException e) {
                LogIt.e(this, e, e.getMessage());
            }
        }
        // no bitmap to return if we get here
        return null;
    }

    // an image url and the view it is shown in
    private class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    public void clearCache() {
        // Empties the memory cache; System.gc() is only a request to the runtime.
        memoryCache.evictAll();
        System.gc();
    }

    public void addImage(String url, Bitmap bitmap) {
        // Lets a caller seed the cache with a bitmap it already holds.
        this.memoryCache.put(url, bitmap);
    }

    public boolean containsImage(String url) {
        // A null URL returns false without querying the cache.
        return url != null && memoryCache.get(url) != null;
    }
}
