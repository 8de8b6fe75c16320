/*
 * Resizes the background and operation view to a 4:3 landscape frame, with width maxWidth and
 * height three quarters of it, and scales the collage to that size including padding.
 */
package minebex.maker.photoeditor.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photo.grid.lib.collage.CollageView;

public class ChangeScale43 implements ChangeScale {

    @Override
    public void operate(View bgImageView, int maxWidth, CollageView collageView, View collageOperationView) {
        // bgImageView must sit in a RelativeLayout and collageOperationView in a FrameLayout, or
        // these casts throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgImageView.getLayoutParams();
        lp.height = (int) (maxWidth*3.0F/4.0F);
        lp.width = maxWidth;
        collageView.scalingToY(lp.height
                / (collageView.getHeight() + collageView.getPaddingLayout()
                * 2F));
        collageView.scalingToX(lp.width
                / (collageView.getWidth() + collageView.getPaddingLayout()
                * 2F));
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) collageOperationView.getLayoutParams();

        flp.height = (int) (maxWidth*3.0F/4.0F);
        flp.width = maxWidth;

        collageOperationView.requestLayout();
    }

}
