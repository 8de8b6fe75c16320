/*
 * Describes one sticker that carries a selection flag and a stored native path, and decodes its
 * bitmaps from whichever source its location types name. CACHE resources are decoded from the icon
 * file on disk with subsampling. Asset and drawable resources go through BitmapUtil, and anything
 * else is left to WBImageRes.
 */
package photo.grid.newsticker.resources.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.resource.WBImageRes;
import photo.grid.lib.resource.WBRes;

public class StickerRes extends WBImageRes {
    /**
     * This value is only stored and returned; no method here reads it when decoding.
     */
    private String nativePath;
    private boolean isSelected;

    public String getNativePath() {
        return nativePath;
    }

    public void setNativePath(String path) {
        nativePath = path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns null unless the image type is CACHE. In that case it decodes the icon file path, not
     * nativePath, at inSampleSize 3.
     */
    public Bitmap getNativeBitmap() {
        Bitmap bitmap = null;
        if (getImageType() == WBRes.LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(), options);
        }
        return bitmap;
    }


    @Override
    public Bitmap getIconBitmap() {
        Bitmap res = null;
        if (getImageType() != WBRes.LocationType.ONLINE) {
            if (getImageType() == WBRes.LocationType.CACHE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 3;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;
                res = BitmapFactory.decodeFile(getIconFileName(), options);
            } else {
                // For assets the icon is built from the image file name, not the icon file name,
                // with factor 2.
                res = BitmapUtil.getImageFromAssetsFile(getResources(), getImageFileName(), 2);
            }
        } else
            res = super.getIconBitmap();

        return res;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Checked in order: a null image type gives null, RES decodes the drawable iconID, ASSERT
        // reads the asset image without a factor, and a CACHE icon type decodes the icon file
        // subsampled.
        if ( imageType == null ) {
            return null;
        } else if (imageType == LocationType.RES ) {
            return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
        } else if (imageType == LocationType.ASSERT ) {
            return BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
        } else if ( iconType == LocationType.CACHE ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), options);
        }
        return super.getLocalImageBitmap();
    }
}
