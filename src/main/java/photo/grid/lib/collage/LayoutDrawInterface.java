package photo.grid.lib.collage;

import android.graphics.Canvas;

/**
 * Draws a layout on screen, or into an output bitmap scaled from its parent's size.
 */
public interface LayoutDrawInterface {

    /**
     * Draw a view on the screen
     */
    void drawInView(Canvas canvas);

    /**
     * Draw a view on the canvas of the bitmap
     */
    public void drawInBitmap(Canvas canvas, int width, int height,
            int locationWidth, int locationHeight);

}
