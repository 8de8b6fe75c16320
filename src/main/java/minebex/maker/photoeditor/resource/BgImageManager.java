/*
 * Builds, once per process, the list of collage backgrounds read from the assets under bg/ and
 * answers lookups on it by global position, by position within a category, and by name. The
 * constructor adds the categories in a fixed order, so the global positions run color 0-5, tile
 * 6-8, texture 9-11 and so on, ending with mag 27-32, 33 items in all. Lookups within a category
 * walk the whole list and count only items of that type.
 */
package minebex.maker.photoeditor.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;

/**
 * Every collage background from the assets under bg/, by category. Position 0 is the default
 * background.
 */
public class BgImageManager implements WBManager {

    /**
     * Created lazily by getInstance with the application context, so it does not hold on to an
     * activity.
     */
    private static BgImageManager manager;
    private List<BgImageRes> resList = new ArrayList<BgImageRes>();

    public static BgImageManager getInstance(Context context) {
        if (manager == null) {
            manager = new BgImageManager(context.getApplicationContext());
        }
        return manager;
    }

    private BgImageManager(Context context) {
        // The order of these calls fixes each item's global position, which getRes(int) and
        // getCount() depend on.
        addItems(context, "color", 6, BgResType.COLOR);
        addItems(context, "tile", 3, BgResType.TILE);
        addItems(context, "texture", 3, BgResType.TEXTURE);
        addItems(context, "watercolor", 3, BgResType.WATERCOLOR);
        addItems(context, "love", 3, BgResType.LOVE);
        addItems(context, "kimo", 3, BgResType.KIMO);
        addItems(context, "rush", 3, BgResType.RUSH);
        addItems(context, "triangle", 3, BgResType.TRIANGLE);
        addItems(context, "mag", 6, BgResType.MAGBG);
    }

    /**
     * Items are named "folder_N" and read bg/folder/N.png as both icon and image.
     */
    private void addItems(Context context, String folder, int count, BgResType type) {
        // Numbering starts at 1 to match the asset names, so a count of 3 yields 1.png, 2.png and
        // 3.png.
        for (int i = 1; i <= count; i++) {
            BgImageRes res;
            if (type == BgResType.TILE) {
                // Tile and mag backgrounds get their own subclasses; all other categories use the
                // plain BgImageRes.
                res = new BgTileImageRes();
            } else if (type == BgResType.MAGBG) {
                res = new BgMagImageRes();
            } else {
                res = new BgImageRes();
            }
            String path = "bg/" + folder + "/" + i + ".png";
            res.setContext(context);
            res.setName(folder + "_" + i);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName(path);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName(path);
            res.setBgType(type);
            resList.add(res);
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    public int getCount(BgResType type) {
        int count = 0;
        for (BgImageRes res : resList) {
            if (res.getBgType() == type) count++;
        }
        return count;
    }

    @Override
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    /**
     * The pos-th item of one category, or null past its end.
     */
    public WBRes getRes(int pos, BgResType type) {
        for (BgImageRes res : resList) {
            // pos is decremented after the test, once per matching item: for pos 1 and TILE, the
            // first tile sees 1 and sets pos to 0, and the second tile sees 0 and is returned.
            if (res.getBgType() == type && pos-- == 0) return res;
        }
        return null;
    }

    public int indexOf(BgImageRes res, BgResType type) {
        int index = 0;
        for (BgImageRes r : resList) {
            if (r.getBgType() == type) {
                // Matched by identity, not by name, so a different object with the same name gives
                // -1.
                if (r == res) return index;
                index++;
            }
        }
        return -1;
    }

    public BgImageRes getTileResFirst() {
        // The item read from bg/tile/1.png.
        return (BgImageRes) getRes(0, BgResType.TILE);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear search by name; since names are built as folder_N, each one occurs once.
        for (BgImageRes res : resList) {
            if (res.getName().equals(name)) return res;
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
