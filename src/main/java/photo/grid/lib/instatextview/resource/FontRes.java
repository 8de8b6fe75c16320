package photo.grid.lib.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

import photo.grid.lib.resource.WBRes;

/**
 * A font offered by the text editor, stored as an asset file.
 */
public class FontRes extends WBRes {

    private String fontFileName;

    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    public Typeface getFontTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), fontFileName);
    }
}
