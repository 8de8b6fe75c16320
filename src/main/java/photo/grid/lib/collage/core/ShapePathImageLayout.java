/*
 * Clips a collage cell's photo to the union of its mask holders' paths. Each holder gives a path
 * for the cell's current show rect, and getShapePath joins them. contains uses that union for hit
 * testing, after the base class's own check passes. A cell with no paths falls back to the base
 * check alone.
 */
package photo.grid.lib.collage.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell whose photo shows through the union of its shape paths.
 */
public class ShapePathImageLayout extends ImageLayout {
    /**
     * Holders are asked for their path in list order, each time the union is needed.
     */
    private List<ShapeMaskHolder> maskHolders = new ArrayList<>();

    public ShapePathImageLayout(Context context) {
        super(context);
    }

    public void addMaskHolder(ShapeMaskHolder holder) {
        maskHolders.add(holder);
    }

    /**
     * The holders placed in the current show rect; null when none has a path.
     */
    @Override
    protected Path getShapePath() {
        RectF show = new RectF();
        getShowLocationRect(show);
        Path union = null;
        for (ShapeMaskHolder holder : maskHolders) {
            Path p = holder.getPath(show);
            if (p != null) {
                if (union == null) {
                    union = new Path();
                }
                union.addPath(p);
            }
        }
        return union;
    }

    @Override
    public boolean contains(float x, float y) {
        if (!super.contains(x, y)) {
            return false;
        }
        Path path = getShapePath();
        if (path == null) {
            return true;
        }
        RectF show = new RectF();
        getShowLocationRect(show);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // The clip region is the path bounds grown by one pixel on each side, so truncating the
        // bounds to int does not cut off the path's outer edge.
        region.setPath(path, new Region((int) bounds.left - 1, (int) bounds.top - 1,
                (int) bounds.right + 1, (int) bounds.bottom + 1));
        // The region is in cell-local coordinates, so the touch point is shifted by the show
        // rect's top-left before testing.
        return region.contains((int) (x - show.left), (int) (y - show.top));
    }
}
