/*
 * Draws one image layout clipped to a circle, both on screen and into an export canvas. Each path
 * opens an offscreen layer and paints an opaque circle into it. It then draws the photo with
 * SRC_IN, so only the pixels inside the circle survive, and restores the layer to composite the
 * result. drawInView works in the layout's own coordinates, while drawInBitmap maps the layout's
 * on-screen rectangle to output size through CollageConfig.screen2out.
 */
package photo.grid.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import photo.grid.lib.collage.core.ImageLayout;

public class CircularDrawExecutor implements LayoutDrawInterface {
    /**
     * Supplies size, bitmap, matrices, overlay flags and context to both draw paths.
     */
    private ImageLayout imageLayout;

    public CircularDrawExecutor(ImageLayout imageLayout) {
        this.imageLayout = imageLayout;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void drawInView(Canvas canvas) {
        // The layer isolates the SRC_IN step; without it the photo would be cut against everything
        // already on the canvas, not just the circle.
        int sc = canvas.saveLayer(0, 0, imageLayout.getWidth(),
                imageLayout.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // The centre sits at half the width and half the height, with a radius of half the shorter
        // side; e.g. 300 by 200 gives centre (150, 100) and radius 100.
        canvas.drawCircle(imageLayout.getWidth() / 2,
                imageLayout.getHeight() / 2,
                (imageLayout.getWidth() > imageLayout.getHeight() ? imageLayout
                        .getHeight() / 2 : imageLayout.getWidth() / 2), mPaint);
        // SRC_IN keeps the photo only where the layer already has alpha, inside the circle, so the
        // circle's own colour never shows.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap mBitmap = imageLayout.getmBitmap();
        if (mBitmap != null && !mBitmap.isRecycled() && canvas != null) {
            canvas.drawBitmap(mBitmap, imageLayout.getImageMatrix(), mPaint);
        }
        mPaint.setXfermode(null);
        // The overlays below run after the restore, so they are not limited to the circle.
        canvas.restoreToCount(sc);
        if (imageLayout.isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (imageLayout.isMaskColor()) {
            canvas.drawColor(imageLayout.getMaskColor());
        }
    }

    @Override
    public void drawInBitmap(Canvas canvas, int width, int height,
            int fatherWidth, int fatherHeight) {
        // The output rectangle is the layout's screen rectangle scaled by width/fatherWidth
        // horizontally and height/fatherHeight vertically; e.g. left 100 with width 2000 and
        // fatherWidth 1000 becomes 200.
        RectF src = new RectF();
        imageLayout.getShowLocationRect(src);
        CollageConfig collageConfig = CollageConfig.getSingleton(imageLayout
                .getContext());
        RectF dst = new RectF(collageConfig.screen2out(src.left, width,
                fatherWidth), collageConfig.screen2out(src.top, height,
                fatherHeight), collageConfig.screen2out(src.right, width,
                fatherWidth), collageConfig.screen2out(src.bottom, height,
                fatherHeight));

        // getDrawable must return a FastBitmapDrawable or null, because any other drawable type
        // makes this cast throw.
        FastBitmapDrawable imageDrawable = (FastBitmapDrawable) imageLayout
                .getDrawable();
        if (imageDrawable != null) {
            Bitmap oriBmp = imageDrawable.getBitmap();
            if (oriBmp != null && !oriBmp.isRecycled()) {
                Matrix touchMatrix = imageLayout.getImageViewMatrix();
                Matrix outMatrix = new Matrix();
                outMatrix.set(touchMatrix);
                Paint mPaint = new Paint();
                mPaint.setColor(Color.BLUE);
                mPaint.setStyle(Paint.Style.FILL);
                int sc = canvas.saveLayer(0, 0, canvas.getWidth(),
                        canvas.getHeight(), null,
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                canvas.drawCircle(dst.left + dst.width() / 2,
                        dst.top + dst.height() / 2,
                        (dst.width() > dst.height() ? dst.height() / 2 : dst
                                .width() / 2), mPaint);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // The photo transform applies the view's touch matrix, then a shift to the
                // layout's screen position, then one uniform scale taken from the horizontal ratio
                // for both axes.
                float scale = (float) width / fatherWidth;
                outMatrix.postTranslate(src.left, src.top);
                outMatrix.postScale(scale, scale);
                canvas.drawBitmap(oriBmp, outMatrix, mPaint);
                canvas.restoreToCount(sc);
            }
        }
    }

}
