package photo.grid.lib.collage.core;

import android.graphics.PointF;
import android.graphics.RectF;

import photo.grid.lib.collage.CollageConfig;

/**
 * The touch band along a public line of a line-path template. Dragging it moves the line within
 * its borders; the cells that share the line follow.
 */
public class TiltControlLayout implements LayoutBase {
    private RectF locationRect = new RectF();
    private String name;
    private LayoutLine line;

    public void setLine(LayoutLine line) {
        this.line = line;
    }

    public LayoutLine getLine() {
        return line;
    }

    /**
     * Moves the line by the part of (disX, disY) along its border axis. Returns the distance moved.
     */
    public float mobile(float disX, float disY) {
        float d = line.move(line.isBorderFromY() ? disY : disX);
        if (line.isBorderFromY()) {
            locationRect.offset(0, d);
        } else {
            locationRect.offset(d, 0);
        }
        return d;
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
    }

    @Override
    public void getLocationRect(RectF dest) {
        dest.set(locationRect);
    }

    @Override
    public void changeTopMobile(float dis) {
        locationRect.top += dis;
    }

    @Override
    public void changeLeftMobile(float dis) {
        locationRect.left += dis;
    }

    @Override
    public void changeRightMobile(float dis) {
        locationRect.right += dis;
    }

    @Override
    public void changeBottomMobile(float dis) {
        locationRect.bottom += dis;
    }

    @Override
    public float centreDistance(LayoutBase layout) {
        RectF r = new RectF();
        layout.getLocationRect(r);
        return (float) Math.hypot(r.centerX() - locationRect.centerX(), r.centerY() - locationRect.centerY());
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Inside the band rect and within TouchOffset layout units of the line.
     */
    @Override
    public boolean contains(float x, float y) {
        float offset = CollageConfig.getSingleton(null).layout2screen(CollageConfig.TouchOffset);
        return locationRect.contains(x, y) && Math.abs(line.side(new PointF(x, y))) <= offset;
    }

    @Override
    public void addLeftLayout(LayoutBase layout) {
    }

    @Override
    public void addTopLayout(LayoutBase layout) {
    }

    @Override
    public void addRightLayout(LayoutBase layout) {
    }

    @Override
    public void addBottomLayout(LayoutBase layout) {
    }
}
