/*
 * Strategy that resizes the background, collage view and operation view to one aspect ratio.
 */
package minebex.maker.photoeditor.widget;

import android.view.View;

import photo.grid.lib.collage.CollageView;

public interface ChangeScale {
    void operate(View bgImageView, int maxWidth, CollageView collageView, View collageOperationView);
}
