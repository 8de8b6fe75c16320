package photo.grid.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

import photo.grid.lib.packages.OtherAppPackages;

public class ShareToInstagram {

    /**
     * withTag adds the default tag as the text of the send intent.
     */
    public static void shareImage(Activity activity, Bitmap shareBitmap, boolean withTag) {
        ShareToApp.shareImage(activity, OtherAppPackages.instagramPackage, "shareins",
                withTag ? ShareTag.getDefaultTag(activity) : "", shareBitmap);
    }
}
