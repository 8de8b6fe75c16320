package photo.grid.lib.collage.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cell bounded by a polygon of lines: vertex i is where line i meets line i+1. The view covers
 * its whole location rect; drawing and touches are clipped to the polygon, inset by the padding.
 */
public class LinePathImageLayout extends ImageLayout {
    private List<LayoutLine> lineList = new ArrayList<>();
    private List<ChangeLineHandler> handlers = new ArrayList<>();
    private Map<String, String> paddingOrientation;

    public LinePathImageLayout(Context context) {
        super(context);
    }

    public void setLineList(List<LayoutLine> lineList) {
        this.lineList = lineList;
        invalidate();
    }

    public List<LayoutLine> getLineList() {
        return lineList;
    }

    public void setHandlers(List<ChangeLineHandler> handlers) {
        this.handlers = handlers;
    }

    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    /**
     * Called after a public line moved: runs the handlers, fits the photo to the new polygon and
     * redraws when the line is one of ours.
     */
    public void changeLine(LayoutLine line) {
        if (!lineList.contains(line) && handlersOf(line) == 0) {
            return;
        }
        runHandlers();
        onViewPortChanged(getLeft(), getTop(), getRight(), getBottom());
        if (getDrawable() != null) {
            getProperBaseMatrix(getDrawable(), mBaseMatrix, mViewPort);
            center(true, true);
            setImageMatrix(getImageViewMatrix());
        }
        invalidate();
    }

    private int handlersOf(LayoutLine line) {
        int n = 0;
        if (handlers != null) {
            for (ChangeLineHandler h : handlers) {
                n += h.moves(line) ? 1 : 0;
            }
        }
        return n;
    }

    private void runHandlers() {
        if (handlers != null) {
            for (ChangeLineHandler h : handlers) {
                h.handle(lineList, paddingLayout);
            }
        }
    }

    /**
     * The polygon's vertices without padding, in parent coordinates.
     */
    public List<PointF> getOriVertexPointList() {
        return vertices(lineList);
    }

    private static List<PointF> vertices(List<LayoutLine> lines) {
        List<PointF> points = new ArrayList<>();
        int n = lines.size();
        for (int i = 0; i < n; i++) {
            points.add(lines.get(i).crossPoint(lines.get((i + 1) % n)));
        }
        return points;
    }

    /**
     * Each line moved inward by the padding: to the side named in the padding orientation, or
     * towards the polygon's centre.
     */
    private List<PointF> paddedVertices() {
        List<PointF> ori = getOriVertexPointList();
        if (paddingLayout <= 0 || ori.isEmpty()) {
            return ori;
        }
        float cx = 0, cy = 0;
        for (PointF p : ori) {
            cx += p.x / ori.size();
            cy += p.y / ori.size();
        }
        List<LayoutLine> inset = new ArrayList<>();
        for (LayoutLine line : lineList) {
            float px = cx, py = cy;
            String side = paddingOrientation != null ? paddingOrientation.get(line.getName()) : null;
            if ("left".equals(side)) {
                px = -Float.MAX_VALUE / 4;
            } else if ("right".equals(side)) {
                px = Float.MAX_VALUE / 4;
            } else if ("top".equals(side)) {
                py = -Float.MAX_VALUE / 4;
            } else if ("bottom".equals(side)) {
                py = Float.MAX_VALUE / 4;
            }
            inset.add(line.offsetTowards(px, py, paddingLayout));
        }
        return vertices(inset);
    }

    @Override
    public void getShowLocationRect(RectF dest) {
        dest.set(locationRect);
    }

    @Override
    protected Path getShapePath() {
        List<PointF> points = paddedVertices();
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x - locationRect.left, p.y - locationRect.top);
            } else {
                path.lineTo(p.x - locationRect.left, p.y - locationRect.top);
            }
        }
        path.close();
        return path;
    }

    /**
     * The photo fills the bounds of the polygon.
     */
    @Override
    protected RectF getPhotoArea(float width, float height) {
        List<PointF> points = getOriVertexPointList();
        if (points.isEmpty()) {
            return super.getPhotoArea(width, height);
        }
        RectF bounds = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (PointF p : points) {
            bounds.union(p.x, p.y);
        }
        bounds.offset(-locationRect.left, -locationRect.top);
        return bounds;
    }

    /**
     * Point-in-polygon by ray casting, (x, y) in parent coordinates.
     */
    @Override
    public boolean contains(float x, float y) {
        List<PointF> points = getOriVertexPointList();
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            PointF a = points.get(i), b = points.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    public void setPaddingLayout(float padding) {
        super.setPaddingLayout(padding);
        runHandlers();
    }

    /**
     * Scales the private lines of this cell; public lines are scaled once by the collage.
     */
    public void scaleLines(float sx, float sy) {
        for (LayoutLine line : lineList) {
            if (!line.isPublic()) {
                line.scale(sx, sy);
            }
        }
        if (handlers != null) {
            for (ChangeLineHandler h : handlers) {
                h.scale(lineList, sx, sy);
            }
        }
    }
}
