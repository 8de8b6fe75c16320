/*
 * Draws one path twice as a two-layer drop shadow, first with the top paint and then with the
 * bottom paint. Each layer is black at its own alpha and blur, and is shifted down by its own
 * vertical offset. setParameter must run before onDraw draws anything, because param stays null
 * until then. setPath swaps the single path that both layers share, and only the Paint of each
 * ShapeDrawable is ever used.
 */
package minebex.maker.photoeditor.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class ShadowPath implements Shadow {

    private ShapeDrawable mTopShadow;
    private ShapeDrawable mBottomShadow;
    /**
     * 设置阴影的坐标偏移
     */
    private PointF offsetPoint;
    /**
     * 阴影的参数对象，保存相关的数值
     */
    private ZDepthParam param;
    /**
     * 阴影的路径
     */
    private Path path;

    public ShadowPath() {
        mTopShadow = new ShapeDrawable(new RectShape());
        mBottomShadow = new ShapeDrawable(new RectShape());
        path = new Path();
        offsetPoint = new PointF();
    }

    @Override
    public void setParameter(ZDepthParam param, int x, int y, int width, int height) {
        this.param = param;
        offsetPoint.x = x;
        offsetPoint.y = y;

        /**
         * 设置上边框阴影
         */
        mTopShadow.getPaint().setColor(Color.argb(param.mAlphaTopShadow, 0, 0, 0));
        // A blur of zero or less clears the mask filter, so the reused paint does not keep a blur
        // set by an earlier call.
        if (0 < param.mBlurTopShadowPx) {
            mTopShadow.getPaint().setMaskFilter(new BlurMaskFilter(param.mBlurTopShadowPx, BlurMaskFilter.Blur.NORMAL));
        } else {
            mTopShadow.getPaint().setMaskFilter(null);

        }
        /**
         * 设置底边框阴影
         */
        mBottomShadow.getPaint().setColor(Color.argb(param.mAlphaBottomShadow, 0, 0, 0));
        if (0 < param.mBlurBottomShadowPx) {
            mBottomShadow.getPaint().setMaskFilter(new BlurMaskFilter(param.mBlurBottomShadowPx, BlurMaskFilter.Blur.NORMAL));
        } else {
            mBottomShadow.getPaint().setMaskFilter(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (param != null) {
            // Each translate is undone in reverse, so the canvas ends where it started. With
            // offset (10,20), top offset 2 and bottom offset 6, the top layer draws at (10,22) and
            // the bottom layer at (10,26).
            canvas.translate(offsetPoint.x, offsetPoint.y);
            canvas.translate(0, param.mOffsetYTopShadowPx);
            canvas.drawPath(path, mTopShadow.getPaint());
            canvas.translate(0, -param.mOffsetYTopShadowPx);
            canvas.translate(0, param.mOffsetYBottomShadowPx);
            canvas.drawPath(path, mBottomShadow.getPaint());
            canvas.translate(0, -param.mOffsetYBottomShadowPx);
            canvas.translate(-offsetPoint.x, -offsetPoint.y);
        }
    }

    /**
     * The caller's Path object itself is kept, so later edits to it show on the next draw.
     */
    public void setPath(Path path) {
        this.path = path;
    }

}
