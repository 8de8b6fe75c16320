/*
 * Keeps the rect of a horizontal border's touch band and the pieces that sit above and below it,
 * filled through addTopLayout and addBottomLayout, while the left and right adders do nothing.
 * mobile first narrows the drag against the height of every neighbour, then moves all neighbours
 * and the band by that single distance. Neighbours must be registered before dragging, or the
 * border moves alone with no limit.
 */
package photo.grid.lib.collage.core;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.collage.CollageConfig;

/**
 * The touch band of a horizontal border. Dragging it moves the bottom edge of the layouts above
 * and the top edge of the layouts below.
 */
public class HorizontalControlLayout implements LayoutBase {
    private RectF locationRect = new RectF();
    private String name;
    private List<LayoutBase> topLayouts = new ArrayList<>();
    private List<LayoutBase> bottomLayouts = new ArrayList<>();

    /**
     * Moves the border by disY, limited so that no cell gets lower than the layout min size and no
     * bound control shorter than the other min distance. Returns the distance moved.
     */
    public float mobile(float disY) {
        CollageConfig config = CollageConfig.getSingleton(null);
        RectF r = new RectF();
        for (LayoutBase l : topLayouts) {
            l.getLocationRect(r);
            // Upward drags are negative: a top cell 100 high with min size 40 caps the drag at
            // -60, so -80 becomes -60.
            disY = Math.max(disY, minSize(config, l) - r.height());
        }
        for (LayoutBase l : bottomLayouts) {
            l.getLocationRect(r);
            // Applied after the top limits, so when the two limits conflict the bottom limit wins:
            // a bottom cell 50 high with min 40 caps the drag at 10.
            disY = Math.min(disY, r.height() - minSize(config, l));
        }
        // Edges move only after both loops, so every neighbour shifts by the same clamped distance
        // and shared edges stay aligned.
        for (LayoutBase l : topLayouts) {
            l.changeBottomMobile(disY);
        }
        for (LayoutBase l : bottomLayouts) {
            l.changeTopMobile(disY);
        }
        // Offset rather than resize, so the band keeps its height and follows the border.
        locationRect.offset(0, disY);
        return disY;
    }

    static float minSize(CollageConfig config, LayoutBase l) {
        // Photo cells use the layout min size; any other piece, such as another control, uses the
        // other min distance.
        return l instanceof ImageLayout ? config.getLayoutMinSize() : config.getOtherMinDistance();
    }

    public List<LayoutBase> getTopLayouts() {
        return topLayouts;
    }

    public List<LayoutBase> getBottomLayouts() {
        return bottomLayouts;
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
    }

    @Override
    public void addTopLayout(LayoutBase layout) {
        topLayouts.add(layout);
    }

    @Override
    public void addRightLayout(LayoutBase layout) {
    }

    @Override
    public void addBottomLayout(LayoutBase layout) {
        bottomLayouts.add(layout);
    }
}
