/*
 * Draws the cell's bitmap clipped to a circle inscribed in the view, then lays the optional dim
 * and mask colours over the whole view.
 */
package photo.grid.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import photo.grid.lib.collage.core.ImageLayout;

public class ShapeImageLayout extends ImageLayout {

	public ShapeImageLayout(Context context) {
		super(context);
	}

	public ShapeImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// An offscreen layer is needed so that SRC_IN below blends only with the circle drawn in
		// it, not with what is already on the canvas.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		Paint mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		// Integer halves of the shorter side: a 300 by 201 view gives radius 100.
		float radius = (getWidth() > getHeight() ? getHeight() / 2
				: getWidth() / 2);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
		// SRC_IN keeps bitmap pixels only where the white circle is opaque, which cuts the image
		// to the circle.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Bitmap mBitmap = getmBitmap();
		if (mBitmap != null && canvas != null) {
			canvas.drawBitmap(mBitmap, getImageMatrix(), mPaint);
		}
		mPaint.setXfermode(null);
		canvas.restoreToCount(sc);
		// Drawn after the layer is restored, so these overlays cover the full view and not just
		// the circle.
		if (isAvoid()) {
			canvas.drawColor(Color.parseColor("#99000000"));
		}
		if (isMaskColor()) {
			canvas.drawColor(getMaskColor());
		}
	}
}
