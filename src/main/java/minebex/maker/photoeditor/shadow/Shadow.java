/*
 * Contract for a shadow configured with depth parameters, then drawn onto a canvas.
 */
package minebex.maker.photoeditor.shadow;

import android.graphics.Canvas;

public interface Shadow {

    public void setParameter(ZDepthParam param, int x, int y, int width, int height);

    public void onDraw(Canvas canvas);

}
