package photo.grid.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One picture on a sticker canvas. transform maps bitmap coordinates to the canvas view's
 * coordinates; width is the width of the canvas the sticker is made for.
 */
public class Sticker {

    protected Bitmap bitmap;
    protected Matrix transform = new Matrix();
    protected int alpha = 255;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public Sticker(int width) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public void drawInCanvas(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mPaint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, transform, mPaint);
        }
    }
}
