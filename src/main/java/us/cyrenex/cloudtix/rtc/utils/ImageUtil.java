package us.cyrenex.cloudtix.rtc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class ImageUtil {

    public static BitmapFactory.Options getBitmapOptionsFromFile(String path) {

        // Decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are allocated; outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Calculates the scaling factor to scale down the given image given a desired
     * width and height. Aspect ratio of the image will be respected, so only the
     * most constrained dimension actually will be scaled to
     * reqWidth or reqHeight. If either value is not positive,
     * then the image will not be scaled (i.e. 1 will be returned).
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {

        int inSampleSize = 1;

        // A zero or negative requested size means no scaling.
        if (reqHeight > 0 && reqWidth > 0) {

            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;

            // The ratio of the smaller side is used. For example, 800x600 asked for 200x200 gives
            // round(600/200) = 3. The rounding can produce 0, as with 1000x90 for 200x200, and
            // BitmapFactory treats values below 1 as 1.
            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to requested height and
                // width
                if (width > height) {
                    inSampleSize = Math.round((float) height / (float) reqHeight);
                } else {
                    inSampleSize = Math.round((float) width / (float) reqWidth);
                }
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(String path) {
        return decodeSampledBitmapFromFile(path, 0, 0);
    }

    /**
     * Loads a bitmap from a file and scales it down to a size that is not larger than
     * the maximum width and height given, respecting the aspect ratio of the loaded
     * image.
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = getBitmapOptionsFromFile(path);

        // -1 stands for the source dimension itself, which never exceeds itself, so on its own it
        // does not cause scaling.
        options.inSampleSize = calculateInSampleSize(options,
                (reqWidth == -1 ? options.outWidth : reqWidth),
                (reqHeight == -1 ? options.outHeight : reqHeight));

        // This must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap createThumbnail(File f, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
            // If both sides exceed the limits, the bitmap is scaled to exactly maxWidth x
            // maxHeight, ignoring aspect ratio. If one side exceeds its limit, only that side is
            // clamped. A side exactly at its limit matches no branch, and the bitmap is kept as
            // is.
            if (bitmap.getWidth() > maxWidth && bitmap.getHeight() > maxHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
            } else if (bitmap.getWidth() < maxWidth && bitmap.getHeight() > maxHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), maxHeight, false);
            } else if (bitmap.getWidth() > maxWidth && bitmap.getHeight() < maxHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight(), false);
            }
        } catch (Exception e) {
            // Errors are logged with an empty tag, and whatever bitmap was decoded so far,
            // possibly null, is returned.
            Log.e("", e.getMessage());
        }

        return bitmap;
    }
}
