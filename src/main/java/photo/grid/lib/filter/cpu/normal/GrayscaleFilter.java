/*
 * Draws a bitmap through a zero-saturation color matrix onto a new same-size ARGB_8888 bitmap,
 * producing a grayscale copy.
 */
package photo.grid.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GrayscaleFilter {

	public static Bitmap filter(Bitmap src, Boolean recycle) {

		Bitmap dst = null;
		// A null or recycled source yields null.
		if (src == null || src.isRecycled()) {
			return dst;
		}

		Paint mPaint = new Paint();
		ColorMatrix mColorMatrix = new ColorMatrix();
		mColorMatrix.setSaturation(0);
		ColorMatrixColorFilter mColorFilter = new ColorMatrixColorFilter(
				mColorMatrix);
		mPaint.setColorFilter(mColorFilter);
		// Alpha 245 of 255 draws the copy slightly translucent, so the gray result is not fully
		// opaque.
		mPaint.setAlpha(245);

		dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas dstcvs = new Canvas(dst);
		dstcvs.drawBitmap(src, 0, 0, mPaint);

		// When recycle is true, the caller must not touch src afterwards.
		if (recycle == true) {
			src.recycle();
		}
		return dst;
	}
}
