package minebex.maker.photoeditor.view;

import photo.grid.lib.instatextview.text.TextDrawer;

/**
 * Asked to open the text editor on a text sticker of the collage.
 */
public interface EditTextStickerInterface {
    void editTextSticker(TextDrawer textDrawer);
}
