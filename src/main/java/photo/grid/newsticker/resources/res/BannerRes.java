/*
 * Supplies bitmaps for a sticker-category banner that also records which StickerTypeEnum it
 * belongs to. Both bitmap methods choose a loading route from the location type. Cached files are
 * decoded from disk, bundled assets are read through BitmapUtil, and the remaining cases fall back
 * to WBImageRes.
 */
package photo.grid.newsticker.resources.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import photo.grid.lib.bitmap.BitmapUtil;
import photo.grid.lib.resource.WBImageRes;
import photo.grid.lib.resource.WBRes;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.newsticker.type.StickerTypeEnum;

public class BannerRes extends WBImageRes {
    private StickerTypeEnum typeEnum;

    public StickerTypeEnum getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(StickerTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap res = null;
        // ONLINE goes straight to the parent. CACHE reads the icon path from disk. Every other
        // type reads the icon from assets with a factor of 2.
        if (getImageType() != WBRes.LocationType.ONLINE) {
            if (getImageType() == WBRes.LocationType.CACHE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 3;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // The net effect is a full decode, not a bounds-only pass, subsampled with
                // inSampleSize 3.
                options.inJustDecodeBounds = false;
                res = BitmapFactory.decodeFile(getIconFileName(), options);
            } else {
                res = BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName(), 2);
            }
        } else
            res = super.getIconBitmap();

        return res;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == LocationType.ASSERT) {
            // Screens 480 pixels wide or narrower use the factor-2 overload, and wider screens use
            // the default one.
            return ScreenInfoUtil.screenWidth(context) <= 480 ? BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName, 2) : BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
        }
        return super.getLocalImageBitmap();
    }
}
