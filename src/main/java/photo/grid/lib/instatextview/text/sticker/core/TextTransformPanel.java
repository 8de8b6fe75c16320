/*
 * Extends the image transform panel for text stickers by loading an edit button drawable when it
 * is constructed. Drawing always runs the parent panel's drawing first, then works out 15 dp
 * offsets only while a sprite is attached and the panel is visible.
 */
package photo.grid.lib.instatextview.text.sticker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import photo.grid.lib.instatextview.R;
import photo.grid.lib.sticker.util.ImageTransformPanel;
import photo.grid.lib.sysutillib.ScreenInfoUtil;

public class TextTransformPanel extends ImageTransformPanel {


    /**
     * Loaded once from the edit_ok_btn resource when the panel is constructed.
     */
    private Drawable editButton;


    public TextTransformPanel(Context context) {
        super(context);
        editButton = context.getResources().getDrawable(R.drawable.edit_ok_btn);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing beyond the parent's drawing happens without a sprite or while the panel is
        // hidden.
        if (getSprite() != null && isVisible) {
            // Converting from dp keeps the offset the same physical size across screen densities.
            float ix = ScreenInfoUtil.dip2px(getmContext(), 15f);
            float iy = ScreenInfoUtil.dip2px(getmContext(), 15f);
        }
    }





}
