/*
 * Decodes a picked image in two passes, first reading only its size and then decoding with a
 * power-of-two subsample. One matrix then scales it so the longest side fits the limit and applies
 * the EXIF rotation. A centre-crop helper scales a bitmap so it fills given dimensions. Failures
 * return null instead of throwing.
 */
package photo.grid.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

/**
 * Synchronous decoding of a picked image at a bounded size.
 */
public class BitmapCrop {

    /**
     * Decodes a content: or file: Uri with its longest side at most maxSide, upright as its EXIF
     * orientation says. Returns null when the Uri cannot be read or decoded.
     */
    public static Bitmap CropItemImage(Context context, Uri uri, int maxSide) {
        if (context == null || uri == null || maxSide <= 0) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the dimensions, so a large image is not decoded in full just to learn its
            // size.
            bounds.inJustDecodeBounds = true;
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, bounds);
            is.close();
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // Finds the largest power of two that still keeps the decoded longest side at or above
            // maxSide. For 3000 px with maxSide 1000, 1500 >= 1000 gives 2, then 750 stops the
            // loop, so about 1500 px is decoded.
            while (longest / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Continuing that example, 1000 / 1500 gives about 0.667, so a 1500 x 1125 decode
            // becomes 1000 x 750.
            float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                // Scaled to whole-pixel sizes, so no last row or column is only half covered.
                matrix.postScale(Math.round(bitmap.getWidth() * scale) / (float) bitmap.getWidth(),
                        Math.round(bitmap.getHeight() * scale) / (float) bitmap.getHeight());
            }
            int degrees = readRotation(context, uri);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            // With no scaling and no rotation needed, the decoded bitmap is returned without a
            // copy.
            if (matrix.isIdentity()) {
                return bitmap;
            }
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same object, and that one must not be recycled.
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int readRotation(Context context, Uri uri) {
        try {
            ExifInterface exif;
            // A file Uri is read by its path. Reading EXIF from a stream needs API 24, so on older
            // versions a content Uri counts as unrotated.
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream is = context.getContentResolver().openInputStream(uri);
                exif = new ExifInterface(is);
                is.close();
            } else {
                return 0;
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Mirrored orientations and read errors
            // give 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Scales the bitmap to cover width x height and crops the centre; always a new bitmap, the
     * source is left as it is.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        // The larger ratio makes the scaled image cover both sides. For 400 x 300 into 100 x 100,
        // the scale is 1/3, the source window is 300 x 300, left is 50 and top is 0.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        float srcW = width / scale;
        float srcH = height / scale;
        int left = (int) ((src.getWidth() - srcW) / 2);
        int top = (int) ((src.getHeight() - srcH) / 2);
        // The window's size is cut down to whole pixels, so it can be slightly smaller than the
        // exact one.
        Rect srcRect = new Rect(left, top, left + (int) srcW, top + (int) srcH);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, srcRect, new Rect(0, 0, width, height), paint);
        return result;
    }
}
