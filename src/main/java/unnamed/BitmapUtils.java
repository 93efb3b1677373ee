package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;

/**
 * Decoding and scaling of the picture module: cache files are decoded with a sample size that
 * keeps them near the size the view asks for, then scaled to fit it.
 */
public class BitmapUtils {

    /** Ice Cream Sandwich or later: the loadable views use their small cache urls from there on. */
    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Scales keeping the aspect ratio so the bitmap fits inside width x height. A bitmap that
     * already fits, or a bound that is not positive, leaves it as it is.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return bitmap;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        if (srcWidth <= width && srcHeight <= height) {
            return bitmap;
        }
        float scale = Math.min((float) width / srcWidth, (float) height / srcHeight);
        int dstWidth = Math.max(1, Math.round(srcWidth * scale));
        int dstHeight = Math.max(1, Math.round(srcHeight * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Scales the bitmap by the factor that brings its width to maxWidth; a bitmap no wider than
     * maxWidth is kept.
     */
    public static Bitmap scaleBitmapByFactor(Bitmap bitmap, int maxWidth, boolean filter) {
        if (bitmap == null || bitmap.isRecycled() || maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        float factor = (float) maxWidth / bitmap.getWidth();
        int dstHeight = Math.max(1, Math.round(bitmap.getHeight() * factor));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, dstHeight, filter);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Decodes the file sampled down to about width x height (never below it), then scales it to
     * fit inside. Null when the file can't be decoded.
     */
    public static Bitmap decodeFileScaledBounded(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = readBounds(path);
        if (options == null) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return scaleBitmapToFit(bitmap, width, height);
    }

    /**
     * Decodes the file sampled down towards maxWidth; with filter set the result is then scaled
     * to maxWidth exactly (filtered), else the sampled bitmap is returned.
     */
    public static Bitmap decodeFileSampledBoolean(String path, int maxWidth, boolean filter) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = readBounds(path);
        if (options == null) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, 1);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return filter ? scaleBitmapByFactor(bitmap, maxWidth, true) : bitmap;
    }

    /** Decodes the file at the screen density in RGB_565, the memory-saving default of the cache. */
    public static Bitmap decodeFileDefault(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** Decodes the file at full size and colour, for large views such as the gallery. */
    public static Bitmap decodeFileUnscaled(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    /** The largest power of two that keeps the decoded size at or above the requested one. */
    private static int sampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (srcWidth / (sample * 2) >= reqWidth && srcHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
