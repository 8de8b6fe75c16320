/*
 * Shared preference keys, an analytics key and ad unit ID fields, plus two device helpers. Both
 * helpers read CollageQuickApplication.context, so they depend on that application's onCreate
 * having run.
 */
package minebex.maker.photoeditor.activity;

import android.app.ActivityManager;
import android.content.Context;

import photo.grid.lib.sysutillib.ScreenInfoUtil;

import minebex.maker.photoeditor.application.CollageQuickApplication;

public class SysConfig {
    public static final String SYSCONFIG_TAG = "sysconfig";
    public static final String HASHTAG_TAG = "hashtag";
    public static final String SCALE_TAG = "scale";
    public static final String HOME_TAG = "Home";
    public static final String SHARE_SCALE_TAG = "share";
    public static final String SHARE_COLOR_TAG = "color";
    public static final String FILTER_TAG = "Filter";
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    public static int getImageQuality() {
        ActivityManager am = (ActivityManager) CollageQuickApplication.context
                .getSystemService(Context.ACTIVITY_SERVICE);

        int heapsize = am.getMemoryClass();

        // The memory class is in MB. Seven percent of it, taken as bytes (MB × 1e6) and divided by
        // 4 bytes per pixel, gives a pixel budget, and its square root is the side of a square
        // image. For example, 64 gives sqrt(64 × 0.07 / 4 × 1e6) ≈ 1058. The 2200 cap only applies
        // from about 277 MB upward.
        double size = Math.sqrt((heapsize * 0.07f) / 4f * 1e6f);
        if (size > 2200) {
            size = 2200;
        }
        return (int) size;
    }

    public static boolean isMinScreen() {
        // A device counts as small when its screen width is at most 480 pixels, e.g. a 480×800
        // screen returns true.
        return ScreenInfoUtil.screenWidth(CollageQuickApplication.context) <= 480;
    }

    //广告位
    public static String admob_id = "YOUR_ADMOB_AD_UNIT_ID";
    public static String MOPUB_BANNER = "";


    public static String FACEBOOK_AD = "";
    public static String FACEBOOK_NATIVE = "";
    public static String FACEBOOK_INTERSTITIAL = "";
    public static String facebook_banner_gallery_id = "";
    public static String facebook_banner_collage_id = "";
    public static String facebook_banner_scrapbook_id = "";
    public static String facebook_banner_poster_id = "";



    public static String admob_gallery_id = "YOUR_ADMOB_AD_UNIT_ID";
    public static String admob_collage_id = "YOUR_ADMOB_AD_UNIT_ID";
    public static String admob_scrapbook_id = "YOUR_ADMOB_AD_UNIT_ID";
    public static String admob_poster_id = "YOUR_ADMOB_AD_UNIT_ID";
    public static String admob_share_id = "YOUR_ADMOB_AD_UNIT_ID";


    public static String vungle_app_id ="";
}
