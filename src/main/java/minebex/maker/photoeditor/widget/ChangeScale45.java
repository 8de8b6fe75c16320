/*
 * Resizes the background and operation view to a 4:5 portrait frame, with width four fifths of
 * maxWidth and height maxWidth, then scales the collage view to that size.
 */
package minebex.maker.photoeditor.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photo.grid.lib.collage.CollageView;

public class ChangeScale45 implements ChangeScale {

    @Override
    public void operate(View bgImageView, int maxWidth, CollageView collageView, View collageOperationView) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        // Truncated to int: maxWidth 1080 gives 864, and maxWidth 1001 gives 800.8, stored as 800.
        lp.width = (int) (maxWidth*4.0F / 5.0F);
        lp.height = maxWidth;
        collageView.scalingToY(lp.height
                / (collageView.getHeight() + collageView.getPaddingLayout()
                * 2.0F));
        collageView.scalingToX(lp.width
                / (collageView.getWidth() + collageView.getPaddingLayout()
                * 2.0F));
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) collageOperationView.getLayoutParams();

        flp.width = (int) (maxWidth*4.0F/ 5.0F);
        flp.height = maxWidth;

        collageOperationView.requestLayout();
    }
}
