/*
 * Returns a new bitmap showing the source framed by a soft shadow in the given color. The shadow
 * is drawn as a blurred rectangle behind the image.
 */
package photo.grid.lib.filter.cpu.normal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ShadowFilter {

	public static Bitmap filter(Bitmap src, int color, int radius) {

		// A null or recycled source, or a radius of 0 or less, returns the source unchanged.
		if (src == null || src.isRecycled() == true || radius <= 0) {
			return src;
		}
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();

		// The canvas grows by radius on each side so the blur fits; a 100x80 source with radius 10
		// yields 120x100.
		Bitmap dst = Bitmap.createBitmap(srcWidth + 2 * radius, srcHeight + 2
				* radius, Bitmap.Config.ARGB_8888);
		Canvas dstCanvas = new Canvas(dst);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setShadowLayer(radius, 0, 0, color);

		// The image is placed at offset radius, exactly over the shadow rectangle, so the shadow
		// shows only around its edges.
		Rect dstRect = new Rect(radius, radius, srcWidth + radius, srcHeight + radius);
		Rect shadowRect = new Rect(dstRect);
		dstCanvas.drawRect(shadowRect, paint);
		// clear paint shadow to not affect bitmap drawing
		paint.setShadowLayer(0, 0, 0, 0);
		dstCanvas.drawBitmap(src, null, dstRect, paint);

		return dst;
	}
}
