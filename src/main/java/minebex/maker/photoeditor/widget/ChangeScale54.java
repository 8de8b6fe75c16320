/*
 * Resizes the background and operation view to a 5:4 landscape frame, with width maxWidth and
 * height four fifths of it, then scales the collage view to match.
 */
package minebex.maker.photoeditor.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photo.grid.lib.collage.CollageView;

public class ChangeScale54 implements ChangeScale {
    @Override
    public void operate(View bgImageView, int maxWidth, CollageView collageView, View collageOperationView) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        lp.height = (int) (maxWidth*4.0F / 5.0F);
        lp.width = maxWidth;
        // Scaling uses both new sizes; with maxWidth 1080, collage height 800 and padding 32, the
        // Y factor is 864 / 864 = 1.0.
        collageView.scalingToY(lp.height
                / (collageView.getHeight() + collageView.getPaddingLayout()
                * 2.0F));
        collageView.scalingToX(lp.width
                / (collageView.getWidth() + collageView.getPaddingLayout()
                * 2.0F));
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) collageOperationView.getLayoutParams();

        flp.height = (int) (maxWidth*4.0F / 5.0F);
        flp.width = maxWidth;

        collageOperationView.requestLayout();
    }
}
