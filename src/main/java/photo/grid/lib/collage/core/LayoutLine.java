package photo.grid.lib.collage.core;

import android.graphics.PointF;

import photo.grid.lib.collage.CrossPoint;

/**
 * One straight line of a line-path template, through (x1, y1) and (x2, y2) in collage pixels.
 * Lines are equal when their names are.
 */
public class LayoutLine implements Cloneable {
    private String name;
    float x1, y1, x2, y2;
    private boolean isPublic;
    private boolean borderFromY;
    private float minBorder = -1;
    private float maxBorder = -1;
    private LayoutLine previousLine;
    /** Slope angle in degrees, 0..90. */
    public float angle;
    /** Slope dy/dx; Float.MAX_VALUE for a vertical line. */
    public float K;

    public LayoutLine(String name, float x1, float y1, float x2, float y2) {
        this.name = name;
        setPoints(x1, y1, x2, y2);
    }

    void setPoints(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        K = x2 == x1 ? Float.MAX_VALUE : (y2 - y1) / (x2 - x1);
        angle = (float) Math.toDegrees(Math.atan(Math.abs(K)));
    }

    /**
     * Moves the line by d along x, or along y when its border is measured on y, keeping both ends
     * within the min and max borders (-1: no limit). Returns the distance actually moved.
     */
    public float move(float d) {
        float lo = borderFromY ? Math.min(y1, y2) : Math.min(x1, x2);
        float hi = borderFromY ? Math.max(y1, y2) : Math.max(x1, x2);
        if (minBorder >= 0 && lo + d < minBorder) {
            d = minBorder - lo;
        }
        if (maxBorder >= 0 && hi + d > maxBorder) {
            d = maxBorder - hi;
        }
        if (borderFromY) {
            setPoints(x1, y1 + d, x2, y2 + d);
        } else {
            setPoints(x1 + d, y1, x2 + d, y2);
        }
        return d;
    }

    public boolean isBorderFromY() {
        return borderFromY;
    }

    /**
     * Where the two infinite lines meet; for parallel lines the end of this one.
     */
    public CrossPoint crossPoint(LayoutLine o) {
        float a1 = y2 - y1, b1 = x1 - x2, c1 = a1 * x1 + b1 * y1;
        float a2 = o.y2 - o.y1, b2 = o.x1 - o.x2, c2 = a2 * o.x1 + b2 * o.y1;
        float det = a1 * b2 - a2 * b1;
        if (Math.abs(det) < 1e-6f) {
            return new CrossPoint(x2, y2);
        }
        return new CrossPoint((c1 * b2 - c2 * b1) / det, (a1 * c2 - a2 * c1) / det);
    }

    /**
     * Signed distance of p from the line: positive on the side left of the direction (x1,y1)->(x2,y2).
     */
    float side(PointF p) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.hypot(dx, dy);
        return len == 0 ? 0 : ((p.x - x1) * dy - (p.y - y1) * dx) / len;
    }

    /**
     * A copy moved perpendicular by dis towards the point p.
     */
    LayoutLine offsetTowards(float px, float py, float dis) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.hypot(dx, dy);
        LayoutLine l = new LayoutLine(name, x1, y1, x2, y2);
        if (len == 0) {
            return l;
        }
        float nx = dy / len, ny = -dx / len;
        if ((px - x1) * nx + (py - y1) * ny < 0) {
            nx = -nx;
            ny = -ny;
        }
        l.setPoints(x1 + nx * dis, y1 + ny * dis, x2 + nx * dis, y2 + ny * dis);
        return l;
    }

    public void scale(float sx, float sy) {
        setPoints(x1 * sx, y1 * sy, x2 * sx, y2 * sy);
        if (borderFromY) {
            minBorder = minBorder < 0 ? minBorder : minBorder * sy;
            maxBorder = maxBorder < 0 ? maxBorder : maxBorder * sy;
        } else {
            minBorder = minBorder < 0 ? minBorder : minBorder * sx;
            maxBorder = maxBorder < 0 ? maxBorder : maxBorder * sx;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setBorderFromY(boolean borderFromY) {
        this.borderFromY = borderFromY;
    }

    public void setMinBorder(float minBorder) {
        this.minBorder = minBorder;
    }

    public void setMaxBorder(float maxBorder) {
        this.maxBorder = maxBorder;
    }

    public LayoutLine getPreviousLine() {
        return previousLine;
    }

    public void setPreviousLine(LayoutLine previousLine) {
        this.previousLine = previousLine;
    }

    @Override
    public LayoutLine clone() throws CloneNotSupportedException {
        return (LayoutLine) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LayoutLine && name != null && name.equals(((LayoutLine) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
