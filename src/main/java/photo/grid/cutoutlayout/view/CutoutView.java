package photo.grid.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the displayed image at the same size. In draw mode the user traces a closed freehand
 * path; in shape mode a mask bitmap is moved with one finger and scaled with two. The cut keeps
 * the source pixels inside the path or the mask and leaves the rest transparent.
 */
public class CutoutView extends View {

    public interface OnPointerMoveListener {
        void pointerMove();
    }

    private boolean isDraw = true;
    private Path path = new Path();
    private Bitmap maskBitmap;
    private Matrix maskMatrix = new Matrix();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private OnPointerMoveListener pointerMoveListener;
    private float lastX, lastY, lastDist;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
        maskPaint.setAlpha(140);
    }

    /**
     * Told once the view is sized to the displayed image, which fills the height (offX is the side
     * margin) or the width (offY is the top margin). This view covers the image exactly, so view
     * coordinates are image view coordinates; the mask is re-centred.
     */
    public void setBitmapWidthAndHeight(boolean fillsHeight, float offX, float offY) {
        placeMask();
    }

    public void setMaskBitmap(Bitmap bitmap) {
        recycleMask();
        maskBitmap = bitmap;
        placeMask();
    }

    /** Centres the mask over the view at 60% of its shorter side. */
    private void placeMask() {
        maskMatrix.reset();
        if (maskBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float s = Math.min(getWidth(), getHeight()) * 0.6f / Math.max(maskBitmap.getWidth(), maskBitmap.getHeight());
            maskMatrix.postScale(s, s);
            maskMatrix.postTranslate((getWidth() - maskBitmap.getWidth() * s) / 2, (getHeight() - maskBitmap.getHeight() * s) / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeMask();
    }

    public void setDraw(boolean b) {
        isDraw = b;
        invalidate();
    }

    public boolean isDraw() {
        return isDraw;
    }

    /** True once a path is traced (draw mode) or a mask is set (shape mode). */
    public boolean isCutout() {
        return isDraw ? !path.isEmpty() : maskBitmap != null;
    }

    public void recycleMask() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        pointerMoveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isDraw) {
                    path.reset();
                    path.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDist = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDraw) {
                    path.lineTo(x, y);
                } else if (event.getPointerCount() > 1) {
                    float d = distance(event);
                    if (lastDist > 0) {
                        maskMatrix.postScale(d / lastDist, d / lastDist,
                                (x + event.getX(1)) / 2, (y + event.getY(1)) / 2);
                    }
                    lastDist = d;
                } else {
                    maskMatrix.postTranslate(x - lastX, y - lastY);
                }
                if (pointerMoveListener != null) {
                    pointerMoveListener.pointerMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDraw) {
                    path.close();
                }
                break;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // the finger left down continues as the drag point
            int i = event.getActionIndex() == 0 ? 1 : 0;
            x = event.getX(i);
            y = event.getY(i);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isDraw) {
            canvas.drawPath(path, linePaint);
        } else if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, maskMatrix, maskPaint);
        }
    }

    /**
     * Cuts src along the path or through the mask. imageMatrix maps src onto the image view of
     * viewW x viewH, which this view covers. The result is trimmed to the shape.
     */
    public Bitmap drawCutoutCanvas(Bitmap src, Matrix imageMatrix, int viewW, int viewH) {
        Matrix toSrc = new Matrix();
        imageMatrix.invert(toSrc);
        RectF bounds = new RectF();
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.concat(toSrc);
        canvas.clipRect(0, 0, viewW, viewH);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (isDraw) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            path.computeBounds(bounds, true);
        } else if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, maskMatrix, paint);
            bounds.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            maskMatrix.mapRect(bounds);
        }
        canvas.setMatrix(new Matrix());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        bounds.intersect(0, 0, viewW, viewH);
        toSrc.mapRect(bounds);
        Rect r = new Rect();
        bounds.roundOut(r);
        if (!r.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return out;
        }
        Bitmap trimmed = Bitmap.createBitmap(out, r.left, r.top, r.width(), r.height());
        if (trimmed != out) {
            out.recycle();
        }
        return trimmed;
    }
}
