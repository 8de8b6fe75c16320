/*
 * Shows a still snapshot of another view. reShow renders the source view into a bitmap and
 * displays it, and hide clears the image, recycles the snapshot bitmap and removes this view from
 * layout. setSrcView must be called first, since without a source view reShow changes nothing.
 */
package minebex.maker.photoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ProjectionImageView extends ImageView{
    private View srcView;
    private Bitmap projectionBmp;

    public ProjectionImageView(Context context) {
        super(context);
    }

    public ProjectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setSrcView(View srcView) {
        this.srcView = srcView;
    }
    /**
     * If the capture fails, the view keeps its previous image and visibility.
     */
    public void reShow(){
        Bitmap viewBmp = getViewBitmap();
        if (viewBmp != null){
            setImageBitmap(viewBmp);
            setVisibility(VISIBLE);
        }
    }

    /**
     * The image is cleared before the recycle so the ImageView no longer draws the bitmap that is
     * about to be freed.
     */
    public void hide(){
        setImageBitmap(null);
        if (projectionBmp != null && !projectionBmp.isRecycled()){
            projectionBmp.recycle();
            projectionBmp = null;
        }
        setVisibility(GONE);
    }

    /**
     * Renders srcView through its drawing cache and copies the result into projectionBmp, an
     * RGB_565 bitmap the size of the view. Returns that bitmap, or null when there is no source
     * view or no cache.
     */
    private Bitmap getViewBitmap() {
        View view = srcView;
        Bitmap bitmap = null;
        if (view != null) {
            view.clearFocus();
            view.setPressed(false);
            int width = view.getWidth();
            int height = view.getHeight();
            float scaleM = 1.0f;
            // A bitmap is allocated only when the view has a positive size; with scaleM at 1.0 it
            // matches the view exactly, so a 720x480 view gives a 720x480 bitmap.
            if ((projectionBmp == null || !projectionBmp.isRecycled()) && width > 0 && height > 0){
                projectionBmp = Bitmap.createBitmap((int)(width*scaleM), (int)(height*scaleM), Bitmap.Config.RGB_565);
            }
            bitmap = projectionBmp;
            // The caching flag, cache background color and alpha are saved here, overridden so the
            // capture is fully opaque with no background tint, and restored in both branches
            // below.
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            float alpha = view.getAlpha();
            boolean success = false;
            view.setAlpha(1.0f);
            // A cache that was built with a non-zero background color is discarded so the new
            // cache is built without it.
            if (color != 0) {
                view.destroyDrawingCache();
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            // Measuring and laying out at the current size with EXACTLY specs forces a fresh
            // layout pass before the cache is built.
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, width, height);
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) {
                bitmap = null;
                view.setAlpha(alpha);
                view.setWillNotCacheDrawing(willNotCache);
                view.setDrawingCacheBackgroundColor(color);
            } else {
                Matrix m = new Matrix();
                m.postScale(scaleM, scaleM);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(cacheBitmap, m, null);
                success = true;
                view.setAlpha(alpha);
                view.destroyDrawingCache();
                view.setWillNotCacheDrawing(willNotCache);
                view.setDrawingCacheBackgroundColor(color);
                // The cache is recycled once it has been copied, since only projectionBmp is kept.
                if (!cacheBitmap.isRecycled()) {
                    cacheBitmap.recycle();
                }
            }
            if (success) {
                return bitmap;
            }
        }

        return null;
    }

}
