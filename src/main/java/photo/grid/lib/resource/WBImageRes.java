/*
 * Extends the icon resource with a second, full-size image whose location is given by its own
 * LocationType, so the icon and the image can come from different places.
 */
package photo.grid.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import photo.grid.lib.bitmap.BitmapUtil;

/**
 * A resource with a full-size image beside its icon.
 */
public class WBImageRes extends WBRes {

    protected String imageFileName;
    protected LocationType imageType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    /**
     * Null when no image type is set; ASSERT reads imageFileName from assets, CACHE decodes it as
     * a file path, and RES decodes the resource named by iconID, the same id the icon uses. Other
     * types give null.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == null) {
            return null;
        }
        if (imageType == LocationType.ASSERT) {
            return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
        } else if (imageType == LocationType.CACHE) {
            return imageFileName == null ? null : BitmapFactory.decodeFile(imageFileName);
        } else if (imageType == LocationType.RES) {
            return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
        }
        return null;
    }
}
