/*
 * Holds a ChangeScale and forwards each operate call to it unchanged, so the scaling behavior
 * depends on which ChangeScale is passed at construction.
 */
package minebex.maker.photoeditor.widget;

import android.view.View;

import photo.grid.lib.collage.CollageView;

public class DoChangeScale {
    private ChangeScale changeScale;
    public DoChangeScale(ChangeScale changeScale){
        this.changeScale = changeScale;
    }

    public void operate(View bgImageView, int maxWidth, CollageView collageView, View collageOperationView){
        changeScale.operate(bgImageView, maxWidth, collageView, collageOperationView);
    }
}
