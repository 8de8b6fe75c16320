/*
 * Copies a bitmap to a mutable ARGB_8888 bitmap and draws a mask over it. The mask is stretched to
 * the copy's size and combined using the given Porter-Duff mode.
 */
package photo.grid.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class MaskFilter {
	public static Bitmap filter(Bitmap src, Bitmap mask, PorterDuff.Mode mode,
			Boolean srcRecycle) {

		Bitmap dst = null;
		if (src == null || src.isRecycled()) {
			return dst;
		}
		// With no usable mask, the source itself is returned rather than a copy, and nothing is
		// recycled.
		if (mask == null || mask.isRecycled()) {
			return src;
		}

		dst = src.copy(Bitmap.Config.ARGB_8888, true);
		if (dst == null) {
			return null;
		}
		Canvas cvs = new Canvas(dst);
		Matrix matrix = new Matrix();
		// The mask is stretched to fill the copy; for example, a 100x50 mask on a 200x200 image
		// gives scaleX 2 and scaleY 4.
		float scaleX = (float) dst.getWidth() / mask.getWidth();
		float scaleY = (float) dst.getHeight() / mask.getHeight();
		matrix.postScale(scaleX, scaleY);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(mode));
		cvs.drawBitmap(mask, matrix, paint);
		if (srcRecycle == true) {
			src.recycle();
		}
		// On this path the mask is recycled whatever srcRecycle says, so callers cannot reuse it.
		mask.recycle();
		return dst;
	}
}
