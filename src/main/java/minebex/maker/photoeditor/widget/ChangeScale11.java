/*
 * Sets the background and operation view to a square of side maxWidth, and scales the collage view
 * to fill it, counting its layout padding on both sides.
 */
package minebex.maker.photoeditor.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photo.grid.lib.collage.CollageView;

public class ChangeScale11 implements ChangeScale{

    @Override
    public void operate(View bgImageView, int maxWidth, CollageView collageView, View collageOperationView) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        lp.width = maxWidth;
        lp.height = maxWidth;
        // The 2F makes the division floating point; with maxWidth 1000, height 900 and padding 50,
        // the factor is 1000 / 1000 = 1.0.
        collageView.scalingToY(lp.height
                / (collageView.getHeight() + collageView.getPaddingLayout()
                * 2F));
        collageView.scalingToX(lp.width
                / (collageView.getWidth() + collageView.getPaddingLayout()
                * 2F));
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) collageOperationView.getLayoutParams();
        flp.width = maxWidth;
        flp.height = maxWidth;
        collageOperationView.requestLayout();
    }
}
