/*
 * Builds a fixed list of three asset fonts when constructed and hands them out by position. Each
 * entry is a FontRes with a display name and the asset path its typeface is loaded from later.
 */
package photo.grid.lib.instatextview.resource.manager;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.instatextview.resource.FontRes;

/**
 * The fonts of the text editor, in the order they are offered.
 */
public class FontManager {

    private List<FontRes> resList = new ArrayList<FontRes>();

    public FontManager() {
        resList.add(initAssetItem("Sans", "fonts/Gotham.otf"));
        resList.add(initAssetItem("Serif", "fonts/DejaVuSerif.ttf"));
        resList.add(initAssetItem("Mono", "fonts/DejaVuSansMono.ttf"));
    }

    private FontRes initAssetItem(String name, String fontFileName) {
        FontRes res = new FontRes();
        res.setName(name);
        res.setFontFileName(fontFileName);
        return res;
    }

    public int getCount() {
        return resList.size();
    }

    /**
     * pos must run from 0 to getCount() - 1, currently 0 to 2; any other value makes List.get
     * throw IndexOutOfBoundsException.
     */
    public FontRes getRes(int pos) {
        return resList.get(pos);
    }
}
