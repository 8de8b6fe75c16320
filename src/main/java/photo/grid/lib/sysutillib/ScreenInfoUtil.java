/*
 * Reads sizes from the display metrics of the given context, converting between dp and pixels with
 * the display density.
 */
package photo.grid.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels and dp.
 */
public class ScreenInfoUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.625 is 26.25, giving 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 1080 pixels at density 2.625 is 411.4 dp, rounded to 411.
        return (int) (metrics.widthPixels / metrics.density + 0.5f);
    }

    /**
     * True when a navigation bar takes part of the physical screen height.
     */
    public static boolean HasSoftKeys(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        display.getMetrics(shown);
        // Compares the full physical display with the area given to apps; a shortfall in either
        // height or width counts, so a bar on the side in landscape is also found.
        return real.heightPixels - shown.heightPixels > 0 || real.widthPixels - shown.widthPixels > 0;
    }
}
