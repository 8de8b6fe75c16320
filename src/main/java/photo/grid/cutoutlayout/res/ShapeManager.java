/*
 * Holds a fixed list of four asset-backed image resources named 01 to 04, each with an icon and a
 * mask image under the same name. One shared instance is built on first use, and entries are
 * looked up by list position or by name.
 */
package photo.grid.cutoutlayout.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBImageRes;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;

/**
 * The cut-out shapes: alpha masks under shape/res/ with their icons under shape/icon/.
 */
public class ShapeManager implements WBManager {
    private static ShapeManager shapeManager;
    private List<WBImageRes> resList = new ArrayList<WBImageRes>();

    public static ShapeManager getInstance(Context context) {
        // The context of the first call is stored in every resource, and the contexts passed in
        // later calls are ignored.
        if (shapeManager == null) {
            shapeManager = new ShapeManager(context);
        }
        return shapeManager;
    }

    private ShapeManager(Context context) {
        for (String n : new String[]{"01", "02", "03", "04"}) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(n);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("shape/icon/" + n + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName("shape/res/" + n + ".png");
            resList.add(res);
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        // Searches the entries in order and returns the first one with an equal name, or null when
        // none matches.
        for (WBImageRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        // True exactly when the lookup by name finds an entry.
        return getRes(name) != null;
    }
}
