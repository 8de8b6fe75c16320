/*
 * Draws a Sticker's bitmap through the inherited transform matrix, clipped to rounded corners,
 * with an optional border ring and an optional blurred shadow beneath it. Each draw builds the
 * clipped image, border and shadow as fresh offscreen bitmaps. The flip and rotate methods replace
 * the bitmap itself. fitMatrix is only assigned in drawInCanvas, so getStickerDegree and
 * drawInCanvasLine rely on a draw having happened first.
 */
package photo.grid.scrapbook.view;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import photo.grid.lib.sticker.core.Sticker;

public class ScrapSticker extends Sticker {

	public int getBorderMargin() {
		return borderMargin;
	}

	public void setBorderMargin(int borderMargin) {
		this.borderMargin = borderMargin;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Besides the border ring, this flag also turns the inner bitmap margin on or off.
	 */
	private boolean isAddBorder = true;
	/**
	 * Refers to the same object as the inherited transform, not a copy, so a postScale on it also
	 * changes transform.
	 */
	private Matrix fitMatrix;

	public boolean isAddBorder() {
		return isAddBorder;
	}

	public void setAddBorder(boolean isAddBorder) {
		this.isAddBorder = isAddBorder;
	}

	public boolean isShowLine() {
		return isShowLine;
	}

	public void setShowLine(boolean isShowLine) {
		this.isShowLine = isShowLine;
	}

	/**
	 * Corner radius shared by the clip shape, the border ring and the shadow.
	 */
	private float radius = 0;
	/**
	 * Used as the shadow's blur radius, as its padding and shift, and to extend the guide lines.
	 */
	private int shadowOffset = 6;
	private boolean isShowShadow = true;
	private int shdowColor = 0x80000000;

	private boolean isShowLine = false;

	private int borderColor = Color.parseColor("#ffffff");

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public boolean isShowShadow() {
		return isShowShadow;
	}

	public void setShowShadow(boolean isShowShadow) {
		this.isShowShadow = isShowShadow;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	private boolean isEdit;
	// 内部的偏移
	private int bitmapMargin = 3;
	// 外部的偏移
	private int borderMargin = 5;

	public int getShadowOffset() {
		return shadowOffset;
	}

	public void setShadowOffset(int shadowOffset) {
		this.shadowOffset = shadowOffset;
	}

	public ScrapSticker(int width) {
		super(width);
	}

	@Override
	public int getWidth() {
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	@Override
	public void drawInCanvas(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// Each dimension divided by itself in integer arithmetic gives 1, so the scale here is 1
		// and leaves the matrix unchanged.
		fitMatrix = transform;
		if (bitmap != null) {
			float scalex_ = bitmap.getWidth() / bitmap.getWidth();
			float scaley_ = bitmap.getHeight() / bitmap.getHeight();
			float scale = scalex_ < scaley_ ? scalex_ : scaley_;
			fitMatrix.postScale(scale, scale);
		}

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAlpha(alpha);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setColor(Color.WHITE);
		// 没有边框时不留内边距
		int margin = bitmapMargin;
		if (!isAddBorder) {
			margin = 0;

		}

		if (bitmap != null && !bitmap.isRecycled()) {
			// The rounded shape is painted first, then SRC_IN keeps the bitmap's pixels only where
			// that shape is opaque, which rounds the corners.
			Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas temp = new Canvas(bm);
			temp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			RectF roundRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			temp.drawRoundRect(roundRectF, radius, radius, bitmapPaint);
			bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Trims margin pixels off each source edge and stretches the rest to the full rect.
			// With a 100x80 bitmap and margin 3, the source is (3,3)-(97,77).
			Rect pd = new Rect(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
			temp.drawBitmap(bitmap, pd, roundRectF, bitmapPaint);
			// Normal compositing is restored so the border lies over the image instead of being
			// masked by it.
			bitmapPaint.setXfermode(null);
			if (isAddBorder) {
				temp.drawBitmap(drawRoundBorder(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundRectF, bitmapPaint);
			}
			// The shadow is drawn before the image so it lies underneath it. Its shape starts
			// shadowOffset pixels into its bitmap, so under the same matrix it shows shifted right
			// and down by that amount.
			if (isShowShadow) {
				canvas.drawBitmap(drawInCanvasShadow(), fitMatrix, mPaint);
			}
			canvas.drawBitmap(bm, fitMatrix, mPaint);

		}
	}

	/**
	 * Fills the full rounded rect in borderColor, then uses DST_OUT to remove an inner rect inset
	 * by borderMargin, which leaves a ring; a 100x80 bitmap with margin 5 keeps only what lies
	 * outside (5,5)-(95,75).
	 */
	private Bitmap drawRoundBorder() {
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		bitmapPaint.setColor(borderColor);

		RectF roundRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		RectF inRectF = new RectF(borderMargin, borderMargin, bitmap.getWidth() - borderMargin,
				bitmap.getHeight() - borderMargin);

		canvas.drawRoundRect(roundRectF, radius, radius, bitmapPaint);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawRoundRect(inRectF, radius, radius, bitmapPaint);
		bitmapPaint.setXfermode(null);

		return output;
	}

	/**
	 * Pads the bitmap by shadowOffset on every side so the blur is not clipped; a 100x80 bitmap
	 * with offset 6 gives a 112x92 shadow.
	 */
	private Bitmap drawInCanvasShadow() {
		Paint mShadowPaint = new Paint();
		mShadowPaint.setAntiAlias(true);
		mShadowPaint.setDither(true);
		mShadowPaint.setMaskFilter(new BlurMaskFilter(shadowOffset, BlurMaskFilter.Blur.NORMAL));
		mShadowPaint.setColor(shdowColor);
		Bitmap mShadowBitmap = Bitmap.createBitmap(bitmap.getWidth() + shadowOffset * 2, bitmap.getHeight() + shadowOffset * 2,
				Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(mShadowBitmap);
		temp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		temp.translate(shadowOffset, shadowOffset);
		RectF roundRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		temp.drawRoundRect(roundRectF, radius, radius, mShadowPaint);

		return mShadowBitmap;
	}

	/**
	 * Draws two dashed white lines through the sticker's center, one vertical and one horizontal,
	 * each running 5*shadowOffset past the edges. Dashes are 16 on and 8 off with phase 2.
	 */
	private void drawInCanvasLine(Canvas canvas) {
		Paint Wpaint = null;

		Wpaint = new Paint();
		Wpaint.setColor(Color.WHITE);
		// 抗锯齿
		Wpaint.setAntiAlias(true);
		// 防抖动
		Wpaint.setDither(true);
		Wpaint.setStyle(Paint.Style.STROKE);
		Wpaint.setStrokeWidth(10);
		// 比例
		DashPathEffect effects = new DashPathEffect(new float[] { 16, 8 }, 2);
		Wpaint.setPathEffect(effects);

		float[] pts = { bitmap.getWidth() / 2, (-5 * shadowOffset), bitmap.getWidth() / 2, bitmap.getHeight() + (5 * shadowOffset),
				(-5 * shadowOffset), bitmap.getHeight() / 2, bitmap.getWidth() + (5 * shadowOffset), bitmap.getHeight() / 2, };

		// Maps the local endpoints to canvas coordinates so the lines follow the sticker's current
		// transform.
		fitMatrix.mapPoints(pts);
		Path path = new Path();
		path.moveTo(pts[0], pts[1]);
		path.lineTo(pts[2], pts[3]);
		canvas.drawPath(path, Wpaint);
		Path path2 = new Path();
		path2.moveTo(pts[4], pts[5]);
		path2.lineTo(pts[6], pts[7]);
		canvas.drawPath(path2, Wpaint);

	}

	/**
	 * Reads the angle from the matrix's first row; MSCALE_X 0 with MSKEW_X 1 gives 90 degrees.
	 */
	public float getStickerDegree() {
		float r[] = new float[9];
		fitMatrix.getValues(r);

		return (float) (Math.atan2(r[Matrix.MSKEW_X], r[Matrix.MSCALE_X]) * (180.0 / Math.PI));
	}

	/**
	 * Replaces the bitmap with a mirrored copy and recycles the old one, so any caller still
	 * holding the old bitmap holds a recycled one.
	 */
	public void flipVertical() {
		Matrix matrix = new Matrix();
		if (bitmap != null && !bitmap.isRecycled()) {
			matrix.postScale(1, -1);
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = bm;

		}

	}

	public void flipHorizontal() {
		Matrix matrix = new Matrix();
		if (bitmap != null && !bitmap.isRecycled()) {
			matrix.postScale(-1, 1);
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = bm;
		}

	}

	/**
	 * A 90-degree turn swaps the dimensions, so a 100x80 bitmap becomes 80x100 and getWidth and
	 * getHeight change.
	 */
	public void rotate() {
		Matrix matrix = new Matrix();
		if (bitmap != null && !bitmap.isRecycled()) {
			matrix.postRotate(90);
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			bitmap = bm;
		}

	}
}
