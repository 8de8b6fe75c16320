/*
 * A LayoutBase that only tracks a rectangle, whose edges can be set, read and shifted, while
 * naming, hit testing, distance and neighbour links are inert.
 */
package photo.grid.lib.collage;

import android.graphics.RectF;

import photo.grid.lib.collage.core.LayoutBase;

public class DetectorLayout implements LayoutBase {

    /**
     * RectF.set copies values both ways, so callers never share this instance.
     */
    private RectF locationRect;

    public DetectorLayout() {
        locationRect = new RectF();
    }

    @Override
    public void setLocationRect(RectF locationrect) {
        locationRect.set(locationrect);
    }

    @Override
    public void getLocationRect(RectF dest) {
        dest.set(locationRect);
    }

    /**
     * Each change*Mobile method adds the offset to one edge; with y growing downward, top 100 and
     * f -20 give top 80.
     */
    @Override
    public void changeTopMobile(float f) {
        locationRect.top = locationRect.top + f;
    }

    @Override
    public void changeLeftMobile(float f) {
        locationRect.left = locationRect.left + f;
    }

    @Override
    public void changeRightMobile(float f) {
        locationRect.right = locationRect.right + f;
    }

    @Override
    public void changeBottomMobile(float f) {
        locationRect.bottom = locationRect.bottom + f;
    }

    /**
     * This always returns 0, and contains always returns false, so this layout never matches a
     * touch.
     */
    @Override
    public float centreDistance(LayoutBase layout) {
        return 0;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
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

    /**
     * Width and height are right minus left and bottom minus top, so they turn negative if the
     * shifted edges cross.
     */
    public float getWidth() {
        return locationRect.width();
    }

    public float getHeight() {
        return locationRect.height();
    }

}
