package photo.grid.lib.collage.core;

import android.graphics.RectF;

/**
 * A piece of a collage template: a photo cell, a border control or the selection outline. Rects are
 * in the coordinates of the collage view.
 */
public interface LayoutBase {

    void setLocationRect(RectF rect);

    void getLocationRect(RectF dest);

    void changeTopMobile(float dis);

    void changeLeftMobile(float dis);

    void changeRightMobile(float dis);

    void changeBottomMobile(float dis);

    float centreDistance(LayoutBase layout);

    void setName(String name);

    String getName();

    boolean contains(float x, float y);

    void addLeftLayout(LayoutBase layout);

    void addTopLayout(LayoutBase layout);

    void addRightLayout(LayoutBase layout);

    void addBottomLayout(LayoutBase layout);
}
