package photo.grid.lib.sysutillib;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the device that decide whether web content can be shown.
 */
public class SysInfoUtil {

    /**
     * True when the device declares no WebView, so a web-based banner could not open.
     */
    public static boolean isWebViewMayNotOpen(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm == null || !pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
