/*
 * Two one-line wrappers over ShareToApp.shareImage that fix the target package and the cache file
 * name and pass empty text, so each sends only the image to one app.
 */
package photo.grid.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareToFacebook {
    public static final String facebookPackage = "com.facebook.katana";
    public static final String messengerPackage = "com.facebook.orca";

    public static void shareImage(Activity activity, Bitmap shareBitmap) {
        ShareToApp.shareImage(activity, facebookPackage, "sharefb", "", shareBitmap);
    }

    public static void shareImageToMessageFromBitmap(Activity activity, Bitmap shareBitmap) {
        ShareToApp.shareImage(activity, messengerPackage, "sharemsg", "", shareBitmap);
    }
}
