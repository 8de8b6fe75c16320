/*
 * Stand-in for com.isseiaoki.simplecropview.CropImageView (the SimpleCropView library, which no
 * registry serves): a small working crop view with only the members the app calls. It shows the
 * image with a frame of a fixed ratio that the user moves (drag inside) and resizes (drag the
 * lower right corner), and crops the source pixels under the frame.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode { CUSTOM }

    private Bitmap bitmap;
    private float ratioW = 1, ratioH = 1;
    private float initialFrameScale = 1f;
    /** The frame in bitmap coordinates. */
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        resetFrame();
    }

    /**
     * The animDurationMs argument is ignored in this stub and the frame jumps to the new ratio at
     * once, unlike SimpleCropView, which animates the change over that many milliseconds.
     */
    public void setCustomRatio(int w, int h, int animDurationMs) {
        ratioW = w;
        ratioH = h;
        resetFrame();
    }

    /** The largest frame of the ratio centred in the image, times the initial scale. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float w = bw, h = bw * ratioH / ratioW;
        if (h > bh) {
            h = bh;
            w = bh * ratioW / ratioH;
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int x = Math.max(0, Math.round(frame.left));
        int y = Math.max(0, Math.round(frame.top));
        int w = Math.min(bitmap.getWidth() - x, Math.round(frame.width()));
        int h = Math.min(bitmap.getHeight() - y, Math.round(frame.height()));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = toBitmap(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the lower right corner resizes here, within a square hit zone a fifth of
                // the frame's longer side, whereas SimpleCropView lets any of the four corners be
                // dragged.
                float corner = Math.max(frame.width(), frame.height()) / 5;
                resizing = Math.abs(p[0] - frame.right) < corner && Math.abs(p[1] - frame.bottom) < corner;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = p[0] - lastX, dy = p[1] - lastY;
                if (resizing) {
                    float w = Math.max(frame.width() + dx, 20);
                    w = Math.min(w, Math.min(bitmap.getWidth() - frame.left, (bitmap.getHeight() - frame.top) * ratioW / ratioH));
                    frame.right = frame.left + w;
                    frame.bottom = frame.top + w * ratioH / ratioW;
                } else {
                    dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                }
                invalidate();
                break;
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF();
        getImageMatrix().mapRect(r, frame);
        r.offset(getPaddingLeft(), getPaddingTop());
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(r, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
    }
}
