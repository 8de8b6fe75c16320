/*
 * A PointF built from x and y, with no state or behaviour of its own.
 */
package photo.grid.lib.collage;

import android.graphics.PointF;

public class CrossPoint extends PointF {

    public CrossPoint(float x, float y) {
        super(x, y);
    }

}
