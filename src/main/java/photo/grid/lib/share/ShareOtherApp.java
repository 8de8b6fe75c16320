/*
 * Reports whether Instagram is installed by asking the PackageManager for its package info: the
 * lookup succeeds for an installed package and throws NameNotFoundException otherwise.
 */
package photo.grid.lib.share;

import android.content.Context;
import android.content.pm.PackageManager;

import photo.grid.lib.packages.OtherAppPackages;

/**
 * Checks for other apps installed on the device.
 */
public class ShareOtherApp {

    public static boolean isInstagramInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(OtherAppPackages.instagramPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
