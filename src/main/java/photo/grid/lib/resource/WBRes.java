/*
 * Describes one selectable resource by name and display text, and locates its icon by a
 * LocationType: a resource id for RES, an asset name for ASSERT, or a file path for CACHE. The
 * Context must be set before a RES or ASSERT icon is decoded, because resources are reached only
 * through it.
 */
package photo.grid.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import photo.grid.lib.bitmap.BitmapUtil;

/**
 * A named resource with an icon that lives in res, assets or a file.
 */
public class WBRes {

    /**
     * ONLINE and FILTERED are listed, but getIconBitmap decodes nothing for them and returns null.
     */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    protected String name;
    protected String showText;
    protected String iconFileName;
    protected int iconID;
    protected LocationType iconType;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Null until setContext is called, and that null is what the BitmapUtil lookups then receive.
     */
    public Resources getResources() {
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /**
     * Decodes the icon anew on every call, so the caller owns (and may recycle) the result.
     */
    public Bitmap getIconBitmap() {
        if (iconType == null) {
            return null;
        }
        if (iconType == LocationType.RES) {
            return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
        } else if (iconType == LocationType.ASSERT) {
            return BitmapUtil.getImageFromAssetsFile(getResources(), iconFileName);
        } else if (iconType == LocationType.CACHE) {
            // A null path gives null without touching the file system; BitmapFactory.decodeFile
            // also yields null when the file is missing or is not an image.
            return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName);
        }
        return null;
    }
}
