/*
 * Paints a two-layer drop shadow under each cell of a LayoutPuzzle. setPuzzle stores the puzzle
 * and asks for a redraw. onDraw then turns each cell into a Path and hands it to one shared
 * ShadowPath, which the constructor configures once from a ZDepthParam. A cell's path is a polygon
 * from its vertices or its shown rectangle.
 */
package minebex.maker.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import photo.grid.lib.collage.core.ImageLayout;
import photo.grid.lib.collage.core.LinePathImageLayout;
import photo.grid.lib.collage.create.LayoutPuzzle;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.shadow.ShadowPath;
import minebex.maker.photoeditor.shadow.ZDepthParam;

/**
 * Draws a drop shadow under every cell of a puzzle; it lies under the collage, at its size.
 */
public class ShadowBackgroundView extends View {

    private LayoutPuzzle puzzle;
    private ZDepthParam param = new ZDepthParam();
    private ShadowPath shadow = new ShadowPath();

    public ShadowBackgroundView(Context context) {
        this(context, null);
    }

    public ShadowBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The top shadow is lighter and tighter (alpha 40, 2dp blur, 1dp down) than the bottom one
        // (alpha 70, 4dp blur, 3dp down). The dp values are turned into pixels for this screen.
        param.mAlphaTopShadow = 40;
        param.mAlphaBottomShadow = 70;
        param.mBlurTopShadowPx = ScreenInfoUtil.dip2px(context, 2);
        param.mBlurBottomShadowPx = ScreenInfoUtil.dip2px(context, 4);
        param.mOffsetYTopShadowPx = ScreenInfoUtil.dip2px(context, 1);
        param.mOffsetYBottomShadowPx = ScreenInfoUtil.dip2px(context, 3);
        shadow.setParameter(param, 0, 0, 0, 0);
    }

    public void setPuzzle(LayoutPuzzle puzzle) {
        this.puzzle = puzzle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a puzzle with layouts has been set.
        if (puzzle == null || puzzle.getImageLayouts() == null) return;
        // One rect serves every cell, since getShowLocationRect overwrites it for each one.
        RectF rect = new RectF();
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            Path path = new Path();
            if (layout instanceof LinePathImageLayout) {
                // Polygon cells use their original vertex list. An empty list leaves an empty
                // path.
                List<PointF> points = ((LinePathImageLayout) layout).getOriVertexPointList();
                for (int i = 0; i < points.size(); i++) {
                    if (i == 0) path.moveTo(points.get(i).x, points.get(i).y);
                    else path.lineTo(points.get(i).x, points.get(i).y);
                }
                path.close();
            } else {
                layout.getShowLocationRect(rect);
                path.addRect(rect, Path.Direction.CW);
            }
            // The one ShadowPath is pointed at each cell's path and drawn in turn, so cells are
            // shadowed in layout order.
            shadow.setPath(path);
            shadow.onDraw(canvas);
        }
    }
}
