/*
 * Static helpers for bitmaps. They decode from assets or resources and turn errors into null, flip
 * a bitmap on one axis with a mirroring matrix, and free the bitmap an ImageView shows. Every
 * asset overload ends in the Options variant.
 */
package photo.grid.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Decoding, flipping and releasing of bitmaps.
 */
public class BitmapUtil {

    /**
     * Returns null when the asset is missing or cannot be decoded.
     */
    public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
        return getImageFromAssetsFile(res, fileName, new BitmapFactory.Options());
    }

    /**
     * inSampleSize goes to the decoder unchanged, so 2 gives half the width and half the height.
     */
    public static Bitmap getImageFromAssetsFile(Resources res, String fileName, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return getImageFromAssetsFile(res, fileName, options);
    }

    public static Bitmap getImageFromAssetsFile(Resources res, String fileName, BitmapFactory.Options options) {
        if (res == null || fileName == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = res.getAssets().open(fileName);
            // Both exceptions and out-of-memory errors give null. The stream is closed in finally
            // either way.
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static Bitmap getImageFromResourceFile(Resources res, int resId) {
        if (res == null) {
            return null;
        }
        try {
            // Any exception from decoding gives null. Unlike the asset loader, this does not catch
            // out-of-memory errors.
            return BitmapFactory.decodeResource(res, resId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Recycles the bitmap shown by the view and clears it; does nothing for an empty view.
     */
    public static void RecycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the drawable before its bitmap is recycled, so it never draws a
        // recycled bitmap.
        imageView.setImageDrawable(null);
        // Only a BitmapDrawable exposes a bitmap to recycle. Other drawables are just detached.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static Bitmap FlipVertical(Bitmap src, boolean recycleSrc) {
        return flip(src, 1, -1, recycleSrc);
    }

    public static Bitmap FlipHorizontal(Bitmap src, boolean recycleSrc) {
        return flip(src, -1, 1, recycleSrc);
    }

    private static Bitmap flip(Bitmap src, float sx, float sy, boolean recycleSrc) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        // A factor of -1 mirrors along that axis. createBitmap moves the mirrored result back to
        // the origin, so it keeps the source's size.
        matrix.postScale(sx, sy);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // The source is recycled only when the caller asks and only if createBitmap returned a new
        // object.
        if (recycleSrc && result != src) {
            src.recycle();
        }
        return result;
    }
}
