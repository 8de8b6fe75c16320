package photo.grid.lib.instatextview.text.sticker.core;

import android.graphics.Bitmap;

import photo.grid.lib.instatextview.text.TextDrawer;
import photo.grid.lib.sticker.core.Sticker;

/**
 * A sticker showing the text of its TextDrawer.
 */
public class TextSticker extends Sticker {

    private TextDrawer textDrawer;

    public TextSticker(TextDrawer textDrawer, int width) {
        super(width);
        this.textDrawer = textDrawer;
        bitmap = textDrawer.createBitmap();
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /** Paints the drawer's text again, keeping the sticker's centre where it was. */
    public void updateBitmap() {
        float[] c = {getWidth() / 2f, getHeight() / 2f};
        transform.mapPoints(c);
        Bitmap old = bitmap;
        bitmap = textDrawer.createBitmap();
        float[] n = {getWidth() / 2f, getHeight() / 2f};
        transform.mapPoints(n);
        transform.postTranslate(c[0] - n[0], c[1] - n[1]);
        if (old != null) {
            old.recycle();
        }
    }
}
