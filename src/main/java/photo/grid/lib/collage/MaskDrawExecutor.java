/*
 * Draws an image layout through a bitmap mask, on screen and into an export canvas. The mask is
 * decoded lazily on a drawInView and kept in maskBitmap until release recycles it; drawInBitmap
 * and isContainImage use it only if it is already loaded. Both draw paths put the mask into an
 * offscreen layer and then draw the photo with SRC_IN, so the photo shows only where the mask has
 * alpha. isContainImage hit-tests a point against the mask's pixels.
 */
package photo.grid.lib.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.collage.core.ImageLayout;

public class MaskDrawExecutor implements LayoutDrawInterface {

    /**
     * Null until loadImage succeeds, and null again after release.
     */
    private Bitmap maskBitmap;
    private String maskPath;
    /**
     * drawRect and bitmapRect are reused across draws as the destination and source rectangles for
     * the mask.
     */
    private RectF drawRect;
    private Rect bitmapRect;
    private ImageLayout imageLayout;

    public MaskDrawExecutor(ImageLayout imageLayout) {
        this.imageLayout = imageLayout;
        drawRect = new RectF();
        bitmapRect = new Rect();
    }

    public MaskDrawExecutor(ImageLayout imageLayout, String maskPath) {
        this(imageLayout);
        this.maskPath = maskPath;
    }

    /**
     * Skips null or empty paths. Masks decode as ARGB_4444, and on min screens inSampleSize 2
     * halves each side, so a 1000 by 1000 mask loads as 500 by 500.
     */
    private void loadImage() {
        if (maskPath != null && !maskPath.equals("")) {
            if (!CollageConfig.isMinScreen()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                maskBitmap = BitmapUtil.getImageFromAssetsFile(imageLayout
                        .getContext().getResources(), maskPath, options);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inSampleSize = 2;
                maskBitmap = BitmapUtil.getImageFromAssetsFile(imageLayout
                        .getContext().getResources(), maskPath, options);
            }
        }
    }

    /**
     * After this, the next drawInView decodes the mask again because maskBitmap is null.
     */
    public void release() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public boolean isContainImage(float x, float y) {
        boolean isContain = false;
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            // Maps layout coordinates into mask pixels by ratio; e.g. a 500 by 500 mask over a
            // 1000 by 800 layout turns (400, 400) into (200, 250).
            float scalex = (float) maskBitmap.getWidth()
                    / imageLayout.getWidth();
            float scaley = (float) maskBitmap.getHeight()
                    / imageLayout.getHeight();
            x = x * scalex;
            y = y * scaley;
            int fx = Math.round(x);
            int fy = Math.round(y);
            // The bounds are strict, so row 0 and column 0 count as outside, and with no mask
            // loaded the result is false.
            if (fx > 0 && fx < maskBitmap.getWidth() && fy > 0
                    && fy < maskBitmap.getHeight()) {
                int color = 0;
                try {
                    color = maskBitmap.getPixel(fx, fy);
                    // Any pixel value other than #00000000 counts as a hit; getPixel errors are
                    // logged and leave the result false.
                    if (color != Color.parseColor("#00000000")) {
                        isContain = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isContain;
    }

    @Override
    public void drawInView(Canvas canvas) {
        int sc = canvas.saveLayer(0, 0, imageLayout.getWidth(),
                imageLayout.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The first draw, or the first draw after release, loads the mask from maskPath.
        if (maskBitmap == null) {
            loadImage();
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        drawRect.set(0, 0, imageLayout.getWidth(), imageLayout.getHeight());
        // The mask is stretched over the whole layout; if it is missing, the layer stays empty and
        // the SRC_IN step below draws none of the photo.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            bitmapRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            canvas.drawBitmap(maskBitmap, bitmapRect, drawRect, mPaint);
        }
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap mBitmap = imageLayout.getmBitmap();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, imageLayout.getImageMatrix(), mPaint);
        }
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);
        // These overlays come after the restore, so they are not limited to the mask shape.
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
        RectF src = new RectF();
        imageLayout.getShowLocationRect(src);
        CollageConfig collageConfig = CollageConfig.getSingleton(imageLayout
                .getContext());
        RectF dst = new RectF(collageConfig.screen2out(src.left, width,
                fatherWidth), collageConfig.screen2out(src.top, height,
                fatherHeight), collageConfig.screen2out(src.right, width,
                fatherWidth), collageConfig.screen2out(src.bottom, height,
                fatherHeight));
        // getDrawable must return a FastBitmapDrawable or null, because any other type makes this
        // cast throw.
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
                drawRect.set(dst);
                // Nothing is drawn unless drawInView has already loaded the mask, since this path
                // never calls loadImage.
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    bitmapRect
                            .set(0, 0, maskBitmap.getWidth(),
                                    maskBitmap.getHeight());
                    // This first draw, with a null paint, puts the mask straight on the canvas
                    // beneath the layer, so the mask stays visible wherever the masked photo is
                    // transparent.
                    canvas.drawBitmap(maskBitmap, bitmapRect, drawRect, null);
                    int sc = canvas.saveLayer(0, 0, canvas.getWidth(),
                            canvas.getHeight(), null,
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
                    // Inside the layer the mask is drawn again to give SRC_IN its alpha; the photo
                    // then gets the touch matrix, a shift to the layout's screen position and a
                    // uniform scale of width/fatherWidth.
                    canvas.drawBitmap(maskBitmap, bitmapRect, drawRect, mPaint);
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    float scale = (float) width / fatherWidth;
                    outMatrix.postTranslate(src.left, src.top);
                    outMatrix.postScale(scale, scale);
                    canvas.drawBitmap(oriBmp, outMatrix, mPaint);
                    canvas.restoreToCount(sc);

                }
            }
        }
    }

}
