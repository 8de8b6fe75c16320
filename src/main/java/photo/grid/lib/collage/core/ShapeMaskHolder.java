package photo.grid.lib.collage.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

/**
 * One shape path of a shape cell, parsed in the 1000-unit space. Without a gravity it keeps its
 * place on the collage; with one it is placed inside the cell.
 */
public class ShapeMaskHolder {
    private Path recordPath;
    private int shapeGravity = Gravity.NO_GRAVITY;

    /**
     * path may be null when its data failed to load; scale is collage pixels per layout unit.
     */
    public void iniPathRecord(Path path, float scale) {
        if (path == null) {
            recordPath = null;
            return;
        }
        recordPath = new Path(path);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        recordPath.transform(m);
    }

    public void setShapeGravity(int shapeGravity) {
        this.shapeGravity = shapeGravity;
    }

    /**
     * The path in the coordinates of a cell at cellRect (parent coordinates), or null.
     */
    Path getPath(RectF cellRect) {
        if (recordPath == null) {
            return null;
        }
        Path path = new Path(recordPath);
        if (shapeGravity == Gravity.NO_GRAVITY) {
            path.offset(-cellRect.left, -cellRect.top);
            return path;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect container = new Rect(0, 0, Math.round(cellRect.width()), Math.round(cellRect.height()));
        Rect out = new Rect();
        Gravity.apply(shapeGravity, Math.round(bounds.width()), Math.round(bounds.height()), container, out);
        path.offset(out.left - bounds.left, out.top - bounds.top);
        return path;
    }
}
