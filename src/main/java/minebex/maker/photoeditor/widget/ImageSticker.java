/*
 * Adds a selection flag to Sticker, passing its constructor argument straight to the Sticker
 * constructor.
 */
package minebex.maker.photoeditor.widget;

import photo.grid.lib.sticker.core.Sticker;

public class ImageSticker extends Sticker {
    private boolean isSelect;
    public ImageSticker(int noShareW){
        super(noShareW);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
