package photo.grid.lib.collage.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.collage.CollageConfig;

/**
 * The touch band of a vertical border. Dragging it moves the right edge of the layouts on its left
 * and the left edge of the layouts on its right.
 */
public class VerticalControlLayout implements LayoutBase {
    private RectF locationRect = new RectF();
    private String name;
    private List<LayoutBase> leftLayouts = new ArrayList<>();
    private List<LayoutBase> rightLayouts = new ArrayList<>();

    /**
     * Moves the border by disX, limited so that no cell gets narrower than the layout min size and no
     * bound control shorter than the other min distance. Returns the distance moved.
     */
    public float mobile(float disX) {
        CollageConfig config = CollageConfig.getSingleton(null);
        RectF r = new RectF();
        for (LayoutBase l : leftLayouts) {
            l.getLocationRect(r);
            disX = Math.max(disX, HorizontalControlLayout.minSize(config, l) - r.width());
        }
        for (LayoutBase l : rightLayouts) {
            l.getLocationRect(r);
            disX = Math.min(disX, r.width() - HorizontalControlLayout.minSize(config, l));
        }
        for (LayoutBase l : leftLayouts) {
            l.changeRightMobile(disX);
        }
        for (LayoutBase l : rightLayouts) {
            l.changeLeftMobile(disX);
        }
        locationRect.offset(disX, 0);
        return disX;
    }

    public List<LayoutBase> getLeftLayouts() {
        return leftLayouts;
    }

    public List<LayoutBase> getRightLayouts() {
        return rightLayouts;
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

    @Override
    public boolean contains(float x, float y) {
        return locationRect.contains(x, y);
    }

    @Override
    public void addLeftLayout(LayoutBase layout) {
        leftLayouts.add(layout);
    }

    @Override
    public void addTopLayout(LayoutBase layout) {
    }

    @Override
    public void addRightLayout(LayoutBase layout) {
        rightLayouts.add(layout);
    }

    @Override
    public void addBottomLayout(LayoutBase layout) {
    }
}
