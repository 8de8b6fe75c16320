/*
 * Builds and holds the fixed set of scrapbook layouts, one for each image count from 1 to 9. The
 * single instance is created on the first getInstance call, and its constructor loads and parses
 * every layout JSON from assets at once. Callers pick a layout by their image count through
 * getScrapRes, and getCount reports 9.
 */
package photo.grid.scrapbook.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.grid.lib.resource.WBRes;
import photo.grid.lib.resource.manager.WBManager;

public class ScrapResManager implements WBManager {
    private static ScrapResManager scrapResManager;
    private Context context;
    private List<ScrapRes> resList;

    /**
     * Later calls ignore their context and return the instance built with the first one.
     */
    public static ScrapResManager getInstance(Context con) {
        if (scrapResManager == null)
            scrapResManager = new ScrapResManager(con);
        return scrapResManager;
    }

    private ScrapResManager(Context context) {
        this.context = context;
        resList = new ArrayList<>();

        // Order matters because getScrapRes finds a layout by list index, so the layout for n
        // images must sit at index n - 1.
        resList.add(initAssetItem(context, "scrap_1", "scrap/scrap_1.json", 1));
        resList.add(initAssetItem(context, "scrap_2", "scrap/scrap_2.json", 2));
        resList.add(initAssetItem(context, "scrap_3", "scrap/scrap_3.json", 3));
        resList.add(initAssetItem(context, "scrap_4", "scrap/scrap_4.json", 4));
        resList.add(initAssetItem(context, "scrap_5", "scrap/scrap_5.json", 5));
        resList.add(initAssetItem(context, "scrap_6", "scrap/scrap_6.json", 6));
        resList.add(initAssetItem(context, "scrap_7", "scrap/scrap_7.json", 7));
        resList.add(initAssetItem(context, "scrap_8", "scrap/scrap_8.json", 8));
        resList.add(initAssetItem(context, "scrap_9", "scrap/scrap_9.json", 9));
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        return null;
    }

    @Override
    public WBRes getRes(String key) {
        return null;
    }

    @Override
    public boolean isRes(String key) {
        return false;
    }

    /**
     * Parses the layout right away, so a missing or broken asset leaves that entry with a null
     * JSON object instead of failing the constructor.
     */
    protected ScrapRes initAssetItem(Context context, String name, String layoutPath, int imageNumber) {
        ScrapRes res = new ScrapRes();
        res.setContext(context);
        res.setImageNumber(imageNumber);
        res.setLayoutPath(layoutPath);
        res.loadDataFromFile();
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    public ScrapRes getScrapRes(int imageNumber) {
        // Zero images maps to the one-image layout. Values below 0 or above 9 throw
        // IndexOutOfBoundsException; for example, 10 looks up index 9.
        if (imageNumber == 0) {
            imageNumber = 1;
        }
        return resList.get(imageNumber - 1);
    }
}
